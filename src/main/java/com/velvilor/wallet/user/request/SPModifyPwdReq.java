/*
 * Ties SPBaseNetRequest to the "/payPwd/modifyPwd2.htm" operation; callers supply the parameters.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 修改支付密码
 */
public class SPModifyPwdReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/payPwd/modifyPwd2.htm";
    }
}
