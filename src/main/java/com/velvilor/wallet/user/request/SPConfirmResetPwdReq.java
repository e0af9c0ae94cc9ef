/*
 * Request that only fixes the operation path to "/payPwd/confirmResetPwd2.htm"; callers add the
 * parameters.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 确认重置密码
 */
public class SPConfirmResetPwdReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/payPwd/confirmResetPwd2.htm";
    }
}
