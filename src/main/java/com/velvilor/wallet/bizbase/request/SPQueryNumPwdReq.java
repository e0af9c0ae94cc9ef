/*
 * Asks whether a digit payment password has been set; it overrides only the operation path.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 查询是否已设置数字密码的网络请求定义
 */
public class SPQueryNumPwdReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/payPwd/isSetDigitPwd.htm";
    }

}
