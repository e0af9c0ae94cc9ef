/*
 * Request for the deposit receive-order endpoint; sOperation is public so other code can reuse the
 * same path.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPDepositPayReq extends SPBaseNetRequest {
    public static final String sOperation = "/deposit/receiveOrder.htm";

    @Override
    public String getOperation() {
        return sOperation;
    }
}
