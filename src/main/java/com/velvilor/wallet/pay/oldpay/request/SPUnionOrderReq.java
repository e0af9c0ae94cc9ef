package com.velvilor.wallet.pay.oldpay.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * Creates the union order of an old-style merchant pay on the old pay server; signed through the
 * app_access_* headers the caller adds.
 */
public class SPUnionOrderReq extends SPBaseNetRequest {
    public static final String sOperation = "/pay/unionOrder.htm";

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
