/*
 * Info query request that targets the v3 realname path and otherwise keeps the base request
 * behavior.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPQueryInfoReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/realname/v3/queryInfo.htm";
    }

}
