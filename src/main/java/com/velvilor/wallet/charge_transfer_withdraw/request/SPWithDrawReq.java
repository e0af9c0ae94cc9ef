/*
 * Request that submits a withdrawal through the path returned by getOperation.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPWithDrawReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/withdraw/withdrawV2.htm";
    }
}
