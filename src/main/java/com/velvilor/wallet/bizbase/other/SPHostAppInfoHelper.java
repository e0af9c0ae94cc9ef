/*
 * Holds, in static fields, the parameters the host app hands to the wallet and the theme derived
 * from them, and answers lookups that depend on which parameter subclass was given. setWalletParam
 * stores the parameter and loads the matching theme from the asset wallet/theme.json. getAppTheme
 * falls back to that file's "blue" entry and finally to a new SPTheme, so it never returns null.
 * sAppUhid is set separately and does not depend on the parameter.
 */
package com.velvilor.wallet.bizbase.other;

import android.support.annotation.NonNull;

import com.velvilor.wallet.api.SPBaseWalletParam;
import com.velvilor.wallet.api.SPWalletParamCloud;
import com.velvilor.wallet.api.SPWalletParamLX;
import com.velvilor.wallet.api.SPZenmenWalletParam;
import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.util.SPFileUtil;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.bizbase.bean.SPTheme;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储宿主提供到SDK的 应用信息
 */
public class SPHostAppInfoHelper {
    private static SPBaseWalletParam sWalletParam;
    private static SPTheme sTheme;
    private static String sAppUhid;

    public static void setWalletParam(SPBaseWalletParam walletParam) {
        sWalletParam = walletParam;
        // walletParam must not be null, since its theme field is read here.
        setAppTheme(walletParam.theme);
    }

    private static void setAppTheme(String theme) {
        if (SPFileUtil.isAssetFileExist("wallet", "theme.json")) {
            try {
                String filename = SPFileUtil.loadAssetAsString("wallet" + File.separator + "theme.json");
                JSONObject jsonObject = new JSONObject(filename);
                // An unknown theme name falls back to "blue" only when no theme is loaded yet; if
                // one already is, it is kept. For example, a first call with a name missing from
                // the file loads "blue", and a later call with another missing name leaves that
                // blue theme in place.
                if (!jsonObject.has(theme) && null == sTheme) {
                    theme = "blue";
                }

                if (jsonObject.has(theme)) {
                    sTheme = SPJsonUtil.fromJson(jsonObject.getString(theme), SPTheme.class);
                }
            } catch (JSONException e) {
                // A parse failure leaves sTheme as it was, which getAppTheme then covers.
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public static SPTheme getAppTheme() {
        SPAssert.assertTrue("Why the theme isn't initialized?", sTheme != null);
        if (null == sTheme) {
            setAppTheme("blue"); // 保证sTheme不为空
            SPAssert.assertTrue("Why the theme is null after loading from res?", sTheme != null);
            if (sTheme == null) {
                sTheme = new SPTheme();
            }
        }

        return sTheme;
    }

    public static String getTokenAppId() {
        if (sWalletParam instanceof SPZenmenWalletParam) {
            return ((SPZenmenWalletParam) sWalletParam).tokenAppId;
        }
        return null;
    }

    public static String getAppId() {
        if (null != sWalletParam) {
            return sWalletParam.appId;
        }
        return null;
    }

    public static String getAppletId() {
        if (sWalletParam instanceof SPWalletParamCloud) {
            // Built from the cloud parameter's appId, so appId "abc" gives "abc_android".
            return ((SPWalletParamCloud) sWalletParam).appId + "_android";
        } else if (sWalletParam instanceof SPZenmenWalletParam) {
            return ((SPZenmenWalletParam) sWalletParam).appletId;
        }
        return null;
    }

    public static String getRealNameInfo() {
        if (sWalletParam instanceof SPWalletParamCloud) {
            return ((SPWalletParamCloud) sWalletParam).realNameInfo;
        }
        return null;
    }

    public static String getLXEnv() {
        if (sWalletParam instanceof SPWalletParamLX) {
            return ((SPWalletParamLX) sWalletParam).lxEnv;
        }
        return null;
    }

    public static String getLXDuDeviceId() {
        if (sWalletParam instanceof SPWalletParamLX) {
            return ((SPWalletParamLX) sWalletParam).duDeviceId;
        }
        return null;
    }

    public static String getAppUhid() {
        return sAppUhid;
    }

    public static void setAppUhid(String appUhid) {
        sAppUhid = appUhid;
    }
}
