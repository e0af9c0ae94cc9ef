/*
 * Handles Loading by showing or hiding the loading state through SPHybridInterface.loading. It
 * always replies ok.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 加载中<br />
 * <code>Loading({"show": 1})
 */
public class SPLoadingHandler extends SPBaseHandler {
    public SPLoadingHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        if (mDataJson != null) {
            // Only the value 1 shows the indicator. A missing key, 0, or any other number hides
            // it.
            boolean show = mDataJson.optInt("show") == 1;

            mHybridInterface.loading(show);
        }

        callbackOk();
    }

}
