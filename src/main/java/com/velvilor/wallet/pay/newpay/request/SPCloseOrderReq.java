/*
 * Request whose only override returns the payment close operation path.
 */
package com.velvilor.wallet.pay.newpay.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPCloseOrderReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/payment/close.htm";
    }
}
