/*
 * Handles Pay by passing the whole argument object to SPHybridInterface.pay. It replies with an
 * error when there is no argument or no preOrder key.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 支付<br />
 * <code>Pay({"preOrder": ""})
 */
public class SPPayHandler extends SPBaseHandler {
    public SPPayHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        // has() is true even when preOrder is JSON null, so only the key's presence is checked.
        if (mDataJson != null && mDataJson.has("preOrder")) {
            mHybridInterface.pay(mDataJson);

            return;
        }

        callbackError();
    }
}
