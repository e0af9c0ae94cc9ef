/*
 * Holds the pre-sign response. Its nested result carries the request number that the later signing
 * step needs.
 */
package com.velvilor.wallet.bindcard.bean;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * 绑卡预签约(发送短信验证码)——Resp
 */
public class BindCardPreSignResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 6390918231556093482L;

    public ResultObject resultObject;

    /**
     * Being Serializable lets the result be serialized along with the enclosing response.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -1841392052461765620L;

        /**
         * 申请绑定流水号，确认签约(doSign)时上送
         */
        public String requestNo;
    }
}
