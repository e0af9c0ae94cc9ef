/*
 * Network request that supplies only the server operation path for fetching a request token number
 * during card binding.
 */
package com.velvilor.wallet.home.bankcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPBindCardKeyReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/bindCard/getRequestTokenNo.htm";
    }

}
