/*
 * Request bound to "/payPwd/resetPayPwdVerifySms.htm"; like its siblings, it overrides only
 * getOperation.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPRetrievieSMSPwdReq extends SPBaseNetRequest{
    @Override
    public String getOperation() {
        return "/payPwd/resetPayPwdVerifySms.htm";
    }
}
