/*
 * Network request that supplies just the server operation path for the two-item real-name
 * authentication call.
 */
package com.velvilor.wallet.home.bankcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPIdentityCheckReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/realname/authentication/twoItems.htm";
    }
}
