/*
 * Unfreeze request on the risk path; only the operation path differs from the base request.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPThawUnfreezeReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/risk/unfreeze.htm";
    }

}
