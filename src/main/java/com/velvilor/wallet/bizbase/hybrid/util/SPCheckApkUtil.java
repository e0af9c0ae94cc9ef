/*
 * Reports whether a package is installed by asking PackageManager for it, treating the not-found
 * exception as false.
 */
package com.velvilor.wallet.bizbase.hybrid.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 检查第三方应用是否安装
 */
public class SPCheckApkUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or empty name gives false without any lookup.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
