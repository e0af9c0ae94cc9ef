/*
 * Network request that supplies only the server operation path for routing card binding to an H5
 * sign page.
 */
package com.velvilor.wallet.home.bankcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPRouteH5BindCardReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/hps/routeH5Sign.htm";
    }
}
