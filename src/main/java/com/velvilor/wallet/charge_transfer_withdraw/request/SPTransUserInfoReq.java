/*
 * Request that looks up a transfer payee through the path returned by getOperation.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPTransUserInfoReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/trans/queryPayee.htm";
    }
}
