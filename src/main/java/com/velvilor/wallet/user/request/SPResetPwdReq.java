/*
 * SPRetrieviePPSmsFragment uses this to resend the code, with agreementNo, certNo, cardNo and
 * mobile.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 重置密码预校验
 */
public class SPResetPwdReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/payPwd/resetPwdPreCheck.htm";
    }
}
