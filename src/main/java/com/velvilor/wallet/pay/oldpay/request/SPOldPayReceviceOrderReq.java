package com.velvilor.wallet.pay.oldpay.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * Pays an old-style merchant order from the wallet (balance or bound card, with the payment
 * password).
 */
public class SPOldPayReceviceOrderReq extends SPBaseNetRequest {
    public static final String sOperation = "/payment/receiveOrder.htm";

    /**
     * No getHostType override, so this goes to the default host, not the old pay host.
     */
    @Override
    public String getOperation() {
        return sOperation;
    }
}
