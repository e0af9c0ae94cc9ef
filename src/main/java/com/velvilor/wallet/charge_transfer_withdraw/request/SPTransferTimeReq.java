/*
 * Request that sets delayed transfer settings and overrides getHostType to 1, as the delay query
 * request also does.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPTransferTimeReq extends SPBaseNetRequest {
    @Override
    public int getHostType() {
        return 1;
    }
    @Override
    public String getOperation() {
        return "/api/v1/delayTransfer/set";
    }
}
