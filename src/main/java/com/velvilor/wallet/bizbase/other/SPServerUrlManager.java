/*
 * Looks up server URLs by name from the asset wallet/server_url.json, which is loaded once into a
 * lazily created singleton. The file's "cloud" or "zenmen" section is chosen by wallet type.
 * Within that section, the "product", "dev" or "pre" object is chosen by environment, and
 * getServerUrl reads from it.
 */
package com.velvilor.wallet.bizbase.other;

import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.util.SPFileUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPServerUrlManager {
    private JSONObject mServerUrlJsonObj;
    private static volatile SPServerUrlManager sINSTANCE;
    public static final String sURL_HelpCenter = "HelpCenter";
    public static final String sURL_OnlineContact = "OnlineContact";
    public static final String sURL_BankCardLimit = "BankCardLimit";
    public static final String sURL_BindCard = "BindCard";
    public static final String sURL_BindCardQuestion="BindCardQuestion";
    public static final String sURL_UserLevel="UserLevel";

    private SPServerUrlManager() {

    }

    public static SPServerUrlManager getInstance() {
        // Double-checked locking on a volatile field; the config is loaded inside the lock
        // before the instance is assigned.
        if (sINSTANCE == null) {
            synchronized (SPServerUrlManager.class) {
                if (sINSTANCE == null) {
                    SPServerUrlManager instance = new SPServerUrlManager();
                    try {
                        String filename = SPFileUtil.loadAssetAsString("wallet" + File.separator + "server_url.json");
                        JSONObject jsonObject = new JSONObject(filename);
                        // getJSONObject throws when the section is missing. That exception, like
                        // any parse error, is caught below and leaves mServerUrlJsonObj unset.
                        JSONObject map=jsonObject.getJSONObject(SPWalletConfig.isCloudWallet()?"cloud":"zenmen");
                        if (SPWalletConfig.isProduction()) {
                            // A missing environment object leaves mServerUrlJsonObj null without
                            // an exception.
                            if (map.has("product")) {
                                instance.mServerUrlJsonObj = map.getJSONObject("product");
                            }
                        } else if (SPWalletConfig.isDev()) {
                            if (map.has("dev")) {
                                instance.mServerUrlJsonObj = map.getJSONObject("dev");
                            }
                        } else {
                            if (map.has("pre")) {
                                instance.mServerUrlJsonObj = map.getJSONObject("pre");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Published even when loading failed, so the file is not read again.
                    sINSTANCE = instance;
                }
            }
        }
        return sINSTANCE;
    }

    public String getServerUrl(String key) {
        // optString returns an empty string for an unknown key, which the assertion then reports.
        // Keys are names such as the sURL_ constants.
        String serverUrl = mServerUrlJsonObj.optString(key);
        SPAssert.assertTrue("check your server url config!", !TextUtils.isEmpty(serverUrl));
        return serverUrl;
    }
}
