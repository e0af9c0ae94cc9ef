/*
 * Builds a set of user, host-app, device and security headers for every request, then lets the
 * request's own headers override them. Values are gathered fresh for each request. Null values are
 * left out, and values containing control or non-ASCII characters are URL-encoded. In cloud-wallet
 * mode, a valid ticket is sent as a header and its salt is stored in SPOkHttpHelper's thread
 * local, which SPEncInterceptor reads on the same thread to do AES encryption.
 */
package com.velvilor.wallet.base.net.okhttp.interceptor;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvilor.wallet.base.net.okhttp.SPOkHttpHelper;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.other.SPRSACertManager;
import com.velvilor.wallet.bizbase.other.SPTicketManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SPHeaderInterceptor implements Interceptor {

    private static final String HEADER_KEY_APP_ID = "sourceApp";
    private static final String HEADER_KEY_APP_VERSION = "app_version";
    private static final String HEADER_KEY_OS_TYPE = "app_os_type";
    private static final String HEADER_KEY_IMEI = "imei";
    private static final String HEADER_KEY_OS_VERSION = "os_version";
    private static final String HEADER_KEY_WIFI_CHANNEL = "wifi_channel";
    private static final String HEADER_KEY_WIFI_VERSION = "wifi_version";
    private static final String HEADER_KEY_WIFI_CHANNEL_NEW = "wifi_channel_new";
    private static final String HEADER_KEY_BRAND = "brand";
    private static final String HEADER_KEY_MODEL = "model";
    private static final String HEADER_KEY_DEVICE_ID = "app_device_info";
    private static final String HEADER_KEY_LONGI = "longi";
    private static final String HEADER_KEY_LATI = "lati";
    private static final String HEADER_KEY_NEW_PAY = "is_new_pay";
    private static final String HEADER_KEY_DHID = "dhId";
    private static final String HEADER_KEY_APPLET_ID = "app_id";
    private static final String HEADER_KEY_UHID = "uhId";
    private static final String HEADER_KEY_ACCESS_TOKEN = "app_access_token";
    private static final String HEADER_KEY_OUT_TOKEN = "outToken";

    private static final String HEADER_LX_TOKEN = "lxToken";

    private static final String HEADER_LX_SM_ID = "smId";
    private static final String HEADER_LX_ENV = "lxDev";
    private static final String HEADER_CERTNO = "certSerialNo";

    private static final String HEADER_WIFI_IMEI = "wifiImei";
    private static final String HEADER_WIFI_MAC = "wifiMac";
    private static final String HEADER_WIFIAPPID = "wifiAppId";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> defaultHeaderMap = getDefaultHeaderMap();
        // A request header replaces a default only when the names match exactly, because a HashMap
        // compares names case-sensitively. A name that repeats in the request keeps only its last
        // value.
        for (int i = 0; i < request.headers().size(); i++) {
            defaultHeaderMap.put(request.headers().name(i), request.headers().value(i));
        }

        // headers(...) replaces the whole header set, so the merged map becomes the request's full
        // set of headers.
        Request newRequest = request.newBuilder().headers(Headers.of(defaultHeaderMap)).build();
        return chain.proceed(newRequest);
    }

    @NonNull
    private static Map<String, String> getDefaultHeaderMap() {
        HashMap<String, String> headers = new HashMap<>();
        // The auth service and the user are both optional. Without them the token, uhId, outToken
        // and lxToken headers are simply left out.
        if (SPModuleServiceManager.getInstance().getAuthService() != null) {
            SPIUser userInfo = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if (userInfo != null) {
                addHeader(headers, HEADER_KEY_ACCESS_TOKEN, userInfo.getThirdToken());
                addHeader(headers, HEADER_KEY_UHID, userInfo.getUhid());
                addHeader(headers, HEADER_KEY_OUT_TOKEN, userInfo.getOutToken());
                addHeader(headers, HEADER_LX_TOKEN, userInfo.getStringExtra("lx_token"));
            }
        }
        addHeader(headers, HEADER_LX_ENV, SPHostAppInfoHelper.getLXEnv());
        addHeader(headers, HEADER_LX_SM_ID, SPHostAppInfoHelper.getLXDuDeviceId());
        addHeader(headers, HEADER_WIFIAPPID, SPHostAppInfoHelper.getTokenAppId());
        addHeader(headers, HEADER_KEY_APP_ID, SPHostAppInfoHelper.getAppId());
        addHeader(headers, HEADER_KEY_APPLET_ID, SPHostAppInfoHelper.getAppletId());
        // The IMEI and the MAC address are each sent twice: under these names, and again as imei
        // and app_device_info below.
        addHeader(headers, HEADER_WIFI_IMEI, SPHostAppServiceProxy.getInstance().getIMEI());
        addHeader(headers, HEADER_WIFI_MAC, SPHostAppServiceProxy.getInstance().getMacAddress());
        addHeader(headers, HEADER_KEY_OS_TYPE, "Android");
        addHeader(headers, HEADER_KEY_IMEI, SPHostAppServiceProxy.getInstance().getIMEI());
        addHeader(headers, HEADER_KEY_DEVICE_ID, SPHostAppServiceProxy.getInstance().getMacAddress());
        addHeader(headers, HEADER_KEY_OS_VERSION, Build.VERSION.RELEASE);
        addHeader(headers, HEADER_KEY_APP_VERSION, "1.0.16");
        addHeader(headers, HEADER_KEY_BRAND, Build.BRAND);
        addHeader(headers, HEADER_KEY_MODEL, Build.MODEL);
        addHeader(headers, HEADER_KEY_LONGI, SPHostAppServiceProxy.getInstance().getLongitude());
        addHeader(headers, HEADER_KEY_LATI, SPHostAppServiceProxy.getInstance().getLatitude());
        addHeader(headers, HEADER_KEY_DHID, SPHostAppServiceProxy.getInstance().getDhid());

        // An empty or null channel id falls back to "unknown". The same value is sent under both
        // channel header names.
        String wifiChannel = "unknown";
        if (!TextUtils.isEmpty(SPHostAppServiceProxy.getInstance().getChannelId())) {
            wifiChannel = SPHostAppServiceProxy.getInstance().getChannelId();
        }
        addHeader(headers, HEADER_KEY_WIFI_CHANNEL, wifiChannel);
        addHeader(headers, HEADER_KEY_WIFI_VERSION, "1");
        addHeader(headers, HEADER_KEY_WIFI_CHANNEL_NEW, wifiChannel);
        addHeader(headers, HEADER_KEY_NEW_PAY, "true");
        // Matches the media type of the FormBody that SPEncInterceptor builds.
        addHeader(headers, "Content-Type", "application/x-www-form-urlencoded");

        // In cloud-wallet mode, the ticket header and the thread-local salt are set only while the
        // ticket is valid. Otherwise the header carries the serial number of the RSA certificate.
        if (SPWalletConfig.isCloudWallet()) {
            // ticket存在的时候才加
            if (SPTicketManager.getInstance().isTicketValid()) {
                addHeader(headers, "ticket", SPTicketManager.getInstance().getTicketInfo().ticket);
                SPOkHttpHelper.getInterceptorThreadLocal().set(SPTicketManager.getInstance().getTicketInfo().salt);
            }
        } else {
            addHeader(headers, HEADER_CERTNO, SPRSACertManager.getInstance().getCertInfo().getCertSerialNo());
        }
        return headers;
    }

    /**
     * Drops null keys and null values. A value that fails the check is URL-encoded as UTF-8, so
     * "Zoë" becomes "Zo%C3%AB". An empty value also fails the check; it encodes to "" and is still
     * added.
     */
    private static void addHeader(@NonNull HashMap<String, String> headers, String key, String value) {
        if (value == null || key == null) {
            return;
        }
        try {
            if (!isHeaderValueValid(value)) {
                value = URLEncoder.encode(value, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        headers.put(key, value);
    }

    /**
     * Only tab and printable ASCII (0x20 to 0x7E) pass; these are the characters OkHttp accepts in
     * a header value. Empty strings are rejected, so they go through the encoding step.
     */
    private static boolean isHeaderValueValid(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);

            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                return false;
            }
        }
        return true;
    }
}
