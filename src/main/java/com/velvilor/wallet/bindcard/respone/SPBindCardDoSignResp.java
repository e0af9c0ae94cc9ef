/*
 * Response of the sign-confirm step; its Serializable resultObject carries agreementNo and
 * setPayPwdRequestNo. BindCardRespone keeps one of these so that it travels with the card details.
 */
package com.velvilor.wallet.bindcard.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * 绑卡确认签约——Resp
 */
public class SPBindCardDoSignResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 1566420978130592837L;

    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -4726303216711434561L;

        /**
         * 签约协议号，绑卡后支付/充值/提现时上送
         */
        public String agreementNo;
        /**
         * 设置支付密码的请求流水号(needSetPayPwd=Y时返回)
         */
        public String setPayPwdRequestNo;
    }
}
