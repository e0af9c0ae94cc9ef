/*
 * Handles Login by calling SPHybridInterface.login. No reply is sent here.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

/**
 * 登录<br />
 * <code>Login()
 */
public class SPLoginHandler extends SPBaseHandler {
    public SPLoginHandler(SPHybridInterface hybridInterface) {
        super(hybridInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        super.request(obj, cb);
        // Any argument is ignored. The stored callback is still available for a later reply.
        mHybridInterface.login();
    }

}
