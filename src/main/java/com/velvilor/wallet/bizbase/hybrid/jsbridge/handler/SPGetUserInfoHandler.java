/*
 * Handles GetUserInfo by calling SPHybridInterface.getUserInfo. No reply is sent here.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 获取用户信息<br />
 * <code>GetUserInfo()</code>
 */
public class SPGetUserInfoHandler extends SPBaseHandler {
    public SPGetUserInfoHandler(SPHybridInterface payInterface) {
        super(payInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);
        // Any argument is parsed but ignored. mCallback stays set, so a later callback call on
        // this handler reaches this request.
        mHybridInterface.getUserInfo();
    }

}
