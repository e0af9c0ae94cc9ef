/*
 * Handles Shortcut by passing the action, title, iconUrl and params to SPHybridInterface.shortcut.
 * It replies with an error only when the argument is missing or not JSON.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * shortcut<br />
 * <code>Shortcut({"action": "", "title": "", "iconUrl": "", "params": ""})
 */
public class SPShortcutHandler extends SPBaseHandler {
    public SPShortcutHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        if (mDataJson != null) {
            String action = mDataJson.optString("action");
            String iconUrl = mDataJson.optString("iconUrl");
            String title = mDataJson.optString("title");
            String params = mDataJson.optString("params");

            // iconUrl is read before title but passed after it, to match the interface's order of
            // action, title, iconUrl, params.
            mHybridInterface.shortcut(action, title, iconUrl, params);

            return;
        }

        callbackError();
    }
}
