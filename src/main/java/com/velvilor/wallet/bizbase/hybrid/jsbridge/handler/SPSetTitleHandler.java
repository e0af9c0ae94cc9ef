/*
 * Handles SetTitle by passing the hide flag and the title to SPHybridInterface.setTitle. It always
 * replies ok.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 设置头标题<br />
 * <code>SetTitle({"hide": 隐藏头部, "title": "title"})
 */
public class SPSetTitleHandler extends SPBaseHandler {
    public SPSetTitleHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        if (mDataJson != null) {
            // A missing or non-numeric hide value becomes 0. Other integers pass through unchanged
            // for the receiver to interpret.
            int hiddTitle = mDataJson.optInt("hide");
            String title = mDataJson.optString("title");

            mHybridInterface.setTitle(hiddTitle, title);
        }

        callbackOk();
    }
}
