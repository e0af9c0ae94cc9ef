/*
 * Request that queries delayed transfer settings and overrides getHostType to 1, which the balance
 * and deposit requests here leave inherited.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPQueryTransferTimeReq extends SPBaseNetRequest {
    @Override
    protected int getHostType() {
        return 1;
    }

    @Override
    public String getOperation() {
        return "/api/v1/delayTransfer/qry";
    }
}
