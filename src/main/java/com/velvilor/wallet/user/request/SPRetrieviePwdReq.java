/*
 * Request bound to the operation path "/payPwd/resetPayPwdSendSms.htm"; callers add the
 * parameters.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPRetrieviePwdReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/payPwd/resetPayPwdSendSms.htm";
    }
}
