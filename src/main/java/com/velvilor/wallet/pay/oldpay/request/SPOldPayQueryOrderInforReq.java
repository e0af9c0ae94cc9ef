package com.velvilor.wallet.pay.oldpay.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * Asks the old pay server for the channel pay data of the H5 cashier's order (paymentType param,
 * session in the cookie/jid headers).
 */
public class SPOldPayQueryOrderInforReq extends SPBaseNetRequest {
    public static final String sOperation = "/pay/queryOrderInfo.htm";

    @Override
    public String getOperation() {
        return sOperation;
    }

    @Override
    protected int getHostType() {
        // Goes to the old pay host, unlike requests that keep the default host type.
        return HOST_TYPE_OLD_PAY;
    }
}
