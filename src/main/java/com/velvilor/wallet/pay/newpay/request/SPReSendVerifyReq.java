/*
 * Request whose only override returns the resend-validation-code operation path under the account
 * API.
 */
package com.velvilor.wallet.pay.newpay.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPReSendVerifyReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/v1/account/resendValidateCode.htm";
    }
}
