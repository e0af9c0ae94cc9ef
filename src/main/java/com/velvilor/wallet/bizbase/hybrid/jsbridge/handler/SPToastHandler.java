/*
 * Shows a toast that an H5 page asks for. When mDataJson is non-null after the base request step,
 * its message and duration go to the hybrid interface and the page gets an ok callback; otherwise
 * the page gets an error callback.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * Toast<br />
 * <code>Toast({"message": "提示信息", "duration": 2000})
 */
public class SPToastHandler extends SPBaseHandler {
    public SPToastHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        if (mDataJson != null) {
            String message = mDataJson.optString("message");
            // A missing or non-numeric duration becomes 0.
            int duration = mDataJson.optInt("duration");

            mHybridInterface.toast(message, duration);

            callbackOk();
            return;
        }

        callbackError();
    }
}
