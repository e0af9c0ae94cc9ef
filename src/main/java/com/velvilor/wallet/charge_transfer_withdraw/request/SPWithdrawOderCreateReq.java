/*
 * Request that creates a withdrawal order; the public sOperation constant exposes the path to
 * other code.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPWithdrawOderCreateReq extends SPBaseNetRequest {

    public static final String sOperation = "/withdraw/receiveOrder.htm";

    @Override
    public String getOperation() {
        return sOperation;
    }
}
