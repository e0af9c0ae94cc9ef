/*
 * Identifies the host application by comparing its package name, ignoring case, with fixed package
 * strings. Each check reads the Application from SPContextProvider anew on every call, so nothing
 * is cached and each call returns true for at most one of the four methods.
 */
package com.velvilor.wallet.bizbase.helper;

import android.app.Application;

import com.velvilor.wallet.base.base.SPContextProvider;

public final class SPHostAppHelper {

    public static boolean isDemoApp() {
        Application app = SPContextProvider.getInstance().getApplication();
        return "com.velvilor.demo".equalsIgnoreCase(app.getPackageName());
    }

    //WiFi 主账号   ： com.snda.wifilocating
    //WiFi 分账号   ： com.snda.lantern.wifilocating

    public static boolean isWiFiMaster() {
        Application app = SPContextProvider.getInstance().getApplication();
        return "com.snda.wifilocating".equalsIgnoreCase(app.getPackageName());
    }

    public static boolean isWiFiFast() {
        Application app = SPContextProvider.getInstance().getApplication();
        return "com.snda.lantern.wifilocating".equalsIgnoreCase(app.getPackageName());
    }

    public static boolean isLX() {
        Application app = SPContextProvider.getInstance().getApplication();
        return "com.zenmen.palmchat".equalsIgnoreCase(app.getPackageName());
    }

}
