/*
 * Lets a config.dat asset override the wallet server environment: when the asset exists and holds
 * JSON with a non-empty "sdp_server" field, its value, ignoring case, picks the environment code.
 * A missing asset, empty content or empty field leaves the current environment unchanged, and
 * malformed JSON is printed and ignored.
 */
package com.velvilor.wallet.bizbase.other;

import android.text.TextUtils;

import com.velvilor.wallet.base.util.SPFileUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SPWiFiEnvConfigHelper {

    public static void applyWiFiEnvConfig() {
        if (SPFileUtil.isAssetFileExist("", "config.dat")) {
            try {
                String config = SPFileUtil.loadAssetAsString("config.dat");
                if (!TextUtils.isEmpty(config)) {
                    JSONObject json = new JSONObject(config);
                    String env = json.optString("sdp_server");
                    if (!TextUtils.isEmpty(env)) {
                        env = env.toLowerCase();
                        // "product" and any unknown value map to 0, "dev" to 1 and "pre" to 2; for
                        // example "PRE" is lowercased to "pre" and gives 2.
                        switch (env) {
                            case "product":
                                SPWalletConfig.setEnv(0);
                                break;
                            case "pre":
                                SPWalletConfig.setEnv(2);
                                break;
                            case "dev":
                                SPWalletConfig.setEnv(1);
                                break;
                            default:
                                SPWalletConfig.setEnv(0);
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
