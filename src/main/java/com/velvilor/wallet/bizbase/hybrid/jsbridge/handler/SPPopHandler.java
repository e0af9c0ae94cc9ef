/*
 * Handles Pop by asking SPHybridInterface.pop to go back a number of layers, and then replies ok.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 页面返回<br />
 * <code>Pop({"index": 1})
 */
public class SPPopHandler extends SPBaseHandler {
    public SPPopHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        // The index defaults to 1 when the argument or its key is missing or not numeric. Zero or
        // a negative value passes through unchanged.
        int index = 1;
        if (mDataJson != null) {
            index = mDataJson.optInt("index", 1);
        }
        mHybridInterface.pop(index);

        callbackOk();
    }
}
