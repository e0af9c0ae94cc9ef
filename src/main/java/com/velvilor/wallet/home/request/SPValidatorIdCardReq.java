package com.velvilor.wallet.home.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 校验身份证号请求, before setting the pay password.
 */
public class SPValidatorIdCardReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        // Answered by SPVerifyIDCardResp, whose requestNo goes to set-password.
        return "/payPwd/checkIdCard.htm";
    }
}
