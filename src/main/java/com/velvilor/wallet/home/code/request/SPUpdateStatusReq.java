/*
 * Sets only the server path; the wanted status is added by callers as a parameter.
 */
package com.velvilor.wallet.home.code.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 开通/暂停付款码
 */
public class SPUpdateStatusReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/payCode/updateStatus.htm";
    }
}
