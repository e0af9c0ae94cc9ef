/*
 * Handles OpenApp by passing the action, the package and the url to SPHybridInterface.openApp. It
 * replies with an error only when the argument is missing or not JSON.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * OpenApp<br />
 * <code>OpenApp({"action": "check, open", "package": "", "url": ""})
 */
public class SPOpenAppHandler extends SPBaseHandler {
    /**
     * These constants name the two action values described in the class doc. This class does not
     * compare against them itself.
     */
    public static final String CHECK = "check";
    public static final String OPEN = "open";

    public SPOpenAppHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        if (mDataJson != null) {
            String action = mDataJson.optString("action");
            String pkg = mDataJson.optString("package");
            String url = mDataJson.optString("url");

            // The package goes in as url1 and the url as url2. Missing keys arrive as empty
            // strings, and success sends no reply here.
            mHybridInterface.openApp(action, pkg, url);

            return;
        }

        callbackError();
    }
}
