/*
 * Deduction contract confirm request; it overrides only the operation path and the host type given
 * to the base request.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPAutoRenewReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/deduction/contract/confirm";
    }

    @Override
    public int getHostType() {
        return 1;
    }
}
