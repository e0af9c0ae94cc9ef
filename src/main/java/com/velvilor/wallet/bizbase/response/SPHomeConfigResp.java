/*
 * Home configuration response. Every switch and flag in the nested result, such as the maintenance
 * flag and the password-free signing switch, is held as a String, so callers compare text values
 * rather than booleans.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * Home配置信息——Resp
 */
public class SPHomeConfigResp extends SPBaseNetResponse implements Serializable {
    private static final long serialVersionUID = 1987502850918078032L;

    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -7120435581807767437L;

        public String signProtocolCheck;
        public String v;
        public String globalMaintain;

        public String withoutPayPwdSignSwitch;
        public String withoutPwdBtn;
    }
}
