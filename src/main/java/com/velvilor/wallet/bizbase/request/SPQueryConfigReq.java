/*
 * Configuration query request whose only override is the operation path; encryption and host
 * settings follow the base request defaults.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * Home配置信息——Req
 */
public class SPQueryConfigReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/app/qry/setup.htm";
    }
}
