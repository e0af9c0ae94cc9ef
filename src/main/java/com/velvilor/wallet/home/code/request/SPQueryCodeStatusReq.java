/*
 * Defines only the poll's server path; each poll is a fresh request built by callers.
 */
package com.velvilor.wallet.home.code.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 付款码支付状态轮询
 */
public class SPQueryCodeStatusReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/payCode/queryAuthStatus.htm";
    }
}
