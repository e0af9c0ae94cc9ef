/*
 * Handles DropDownRefresh by forwarding open, the callback name and show to dropDownRefresh. It
 * always replies ok, even when the argument is missing.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 下拉刷新<br />
 * <code>DropDownRefresh({"open": 1, "onDropDownRefresh": "fun", "show": 1})
 */
public class SPDropDownHandler extends SPBaseHandler {

    public SPDropDownHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);

        if (mDataJson != null) {
            // A value of -1 marks an absent or non-numeric field, so the receiver can tell it
            // apart from 0.
            int open = mDataJson.optInt("open", -1);
            String onDropDownRefresh = mDataJson.optString("onDropDownRefresh");
            int show = mDataJson.optInt("show", -1);

            mHybridInterface.dropDownRefresh(open, onDropDownRefresh, show);
        }

        callbackOk();
    }

}
