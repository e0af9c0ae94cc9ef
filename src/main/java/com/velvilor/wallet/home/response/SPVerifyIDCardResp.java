/*
 * Carries the ID check answer in a nested serializable ResultObject. Its single field, requestNo,
 * is the only data besides the base response's code and message.
 */
package com.velvilor.wallet.home.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * 校验身份证号返回; requestNo is handed on to the set-password step.
 */
public class SPVerifyIDCardResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 6102516663500651663L;

    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -826620946848993418L;
        public String requestNo;
    }
}
