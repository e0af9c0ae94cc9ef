/*
 * Request whose only override supplies the server path for pre-signing; all other behavior comes
 * from SPBaseNetRequest.
 */
package com.velvilor.wallet.bindcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 绑卡预签约：提交卡信息与持卡人信息，下发短信验证码
 */
public class SPPreSignReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/bindCard/preSign.htm";
    }
}
