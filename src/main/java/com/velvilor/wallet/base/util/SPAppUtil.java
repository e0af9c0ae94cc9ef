package com.velvilor.wallet.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the host app (the application the wallet runs in).
 */
public final class SPAppUtil {

    private SPAppUtil() {
    }

    /**
     * @return the host app's label, or "" if it can't be read
     */
    public static String getAppName() {
        // Any exception is logged and turned into "", so callers never need their own try block.
        try {
            Context context = SPContextProvider.getInstance().getApplication();
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            SPLog.w("APP", e);
            return "";
        }
    }

    /**
     * @return the host app's versionCode, or 0 if it can't be read
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo(0);
        // 0 also means "unreadable", so callers cannot tell that apart from a real versionCode of
        // 0.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return the host app's versionName, or "" if it can't be read
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo(0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * MD5 of the host app's first signing certificate, 32 lowercase hex digits; "" when the app
     * has no readable signature.
     */
    public static String getAppCertMd5() {
        // GET_SIGNATURES is what fills info.signatures. With flag 0 that array is not filled.
        PackageInfo info = getPackageInfo(PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        // Only the first certificate is hashed. Any further signers play no part in the result.
        Signature signature = info.signatures[0];
        if (signature == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The 16 digest bytes become 32 hex characters.
            return SPCryptoUtil.bytesToHexString(digest.digest(signature.toByteArray()));
        } catch (NoSuchAlgorithmException e) {
            // Gives "" as the no-signature case does, so callers see one value for both.
            return "";
        }
    }

    /**
     * Looks up the app's own package. Any failure is logged and gives null, which each public
     * caller turns into its default.
     */
    private static PackageInfo getPackageInfo(int flags) {
        try {
            Context context = SPContextProvider.getInstance().getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            SPLog.w("APP", e);
            return null;
        }
    }
}
