/*
 * Handles SetLeftBtn by building an SPHybridButtonModel from the icon, onClick and type fields and
 * passing it to setLeftBtn. It always replies ok.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridButtonModel;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 设置左边按钮<br />
 * <code>SetLeftBtn({"icon": "", "type": "", "onClick": "event"})
 */
public class SPSetLeftBtnHandler extends SPBaseHandler {
    public SPSetLeftBtnHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);
        if (mDataJson != null) {
            // No text is set, unlike the right button. Missing keys become empty strings.
            SPHybridButtonModel btnModel = new SPHybridButtonModel();
            btnModel.setIcon(mDataJson.optString("icon"));
            btnModel.setOnClick(mDataJson.optString("onClick"));
            btnModel.setType(mDataJson.optString("type"));
            mHybridInterface.setLeftBtn(btnModel);
        }

        // The ok reply is sent even when the argument is missing or unparsable, and in that case
        // the button is left unchanged.
        callbackOk();
    }

}
