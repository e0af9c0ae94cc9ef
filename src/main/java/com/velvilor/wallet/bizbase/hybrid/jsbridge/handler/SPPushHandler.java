/*
 * Handles Push by sending the url, title, params and finish flag to SPHybridInterface.push. It
 * replies with an error only when the argument is missing or not JSON.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 页面跳转<br />
 * <code>Push({"url": "", "title": "", "params": "", "finish": 1})
 */
public class SPPushHandler extends SPBaseHandler {
    public SPPushHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        if (mDataJson != null) {
            String url = mDataJson.optString("url");
            String title = mDataJson.optString("title");
            String params = mDataJson.optString("params");
            // Only a finish value of 1 gives true. A missing key or any other value gives false.
            boolean isFinish = mDataJson.optInt("finish") == 1;

            // Missing strings arrive as "". On success no reply is sent here.
            mHybridInterface.push(url, title, params, isFinish);

            return;
        }

        callbackError();
    }
}
