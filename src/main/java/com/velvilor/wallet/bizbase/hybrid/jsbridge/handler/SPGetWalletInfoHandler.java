/*
 * Handles GetWalletInfo by calling SPHybridInterface.getWalletInfo. No reply is sent here.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 获取钱包环境信息<br />
 * <code>GetWalletInfo()</code>
 */
public class SPGetWalletInfoHandler extends SPBaseHandler {
    public SPGetWalletInfoHandler(SPHybridInterface payInterface) {
        super(payInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);
        // Any argument is parsed but ignored. mCallback stays set, so a later callback call on
        // this handler reaches this request.
        mHybridInterface.getWalletInfo();
    }

}
