/*
 * Password check request; only the operation path is overridden, and all other behavior comes from
 * the base request.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 密码校验_请求参数
 */
public class SPPwdVerifyReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/payPwd/checkPwd.htm";
    }

}
