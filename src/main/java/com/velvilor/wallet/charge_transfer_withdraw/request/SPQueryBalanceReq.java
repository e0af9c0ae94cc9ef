/*
 * Request that queries the wallet balance through the path returned by getOperation.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPQueryBalanceReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/wallet/queryBalance.htm";
    }

}
