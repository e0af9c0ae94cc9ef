/*
 * Network request that supplies only the cancel-sign server operation path, which this unbind-card
 * request targets.
 */
package com.velvilor.wallet.home.bankcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPUnBindCardReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/hps/cancelSign.htm";
    }

}
