/*
 * SPRetrieviePPSmsFragment uses this to check the typed code, with requestNo, mobile and
 * validCode.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPResetPwdVerifyCodeReq extends SPBaseNetRequest{
    @Override
    public String getOperation() {
        return "/payPwd/resetPwdCheckValidCode.htm";
    }
}
