/*
 * Reads connectivity, SIM operator and local IPv4 facts through the application context from
 * SPContextProvider, and places phone calls. The readers catch exceptions, log them under
 * "DEVICE", and fall back to false, "NONE" or "". The two network methods share
 * getActiveNetworkInfo, whose null result means no connection.
 */
package com.velvilor.wallet.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Network and phone facts of the device.
 */
public final class SPDeviceUtil {

    private SPDeviceUtil() {
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is still connecting or is disconnected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * @return "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (other mobile types), "OTHER" for other
     * connected networks, or "NONE" with no connection
     */
    public static String getNetworkStateDesc() {
        NetworkInfo info = getActiveNetworkInfo();
        // The checks run in order: connection first, then Wi-Fi, then any non-mobile type. Only a
        // connected cellular link reaches the subtype switch, so a connected Ethernet link gives
        // "OTHER".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "OTHER";
        }
        // IWLAN is grouped with LTE as "4G". A subtype not listed here, including an unknown one,
        // gives "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * @return the SIM operator's name, or "" when unknown
     */
    public static String getOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) SPContextProvider.getInstance().getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // An empty operator name is treated the same as a missing one, so it yields "".
            if (tm != null && !TextUtils.isEmpty(tm.getSimOperatorName())) {
                return tm.getSimOperatorName();
            }
        } catch (Exception e) {
            SPLog.w("DEVICE", e);
        }
        return "";
    }

    /**
     * @return the first non-loopback IPv4 address of the device, or "" when there is none
     */
    public static String getLocalIP() {
        try {
            // Interfaces that are down or loopback are skipped. In each remaining interface the
            // addresses are scanned in order, and the first non-loopback 4-byte (IPv4) address
            // wins. A device with only IPv6 addresses therefore gets "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SPLog.w("DEVICE", e);
        }
        return "";
    }

    /**
     * Calls the number. Without the CALL_PHONE permission, it is requested with requestCode
     * instead and the call is not made.
     */
    public static void startPhoneCall(String phoneNumber, Activity activity, int requestCode) {
        // A null activity or an empty number returns silently, with no permission prompt.
        if (activity == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // When permission is missing, the request's outcome arrives later in the activity's
        // permission callback under requestCode. This method does not retry, so the caller must
        // call it again once permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            return;
        }
        // Surrounding whitespace is trimmed first, so " 123 " becomes "tel:123".
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A launch failure, such as having no app for ACTION_CALL, is logged rather than thrown.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            SPLog.w("DEVICE", e);
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SPContextProvider.getInstance().getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service gives null, which both network methods read as no
            // connection.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            SPLog.w("DEVICE", e);
            return null;
        }
    }
}
