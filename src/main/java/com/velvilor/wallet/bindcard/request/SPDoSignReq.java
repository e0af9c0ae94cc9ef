/*
 * Request whose only override supplies the server path for the sign-confirm step; all other
 * behavior comes from SPBaseNetRequest.
 */
package com.velvilor.wallet.bindcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 绑卡确认签约：上送预签约流水号与短信验证码
 */
public class SPDoSignReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/bindCard/doSign.htm";
    }
}
