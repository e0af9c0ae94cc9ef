/*
 * Response whose nested, serializable result carries a request number and the bound mobile number,
 * both kept as strings.
 */
package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPResetPPSmsResp extends SPBaseNetResponse {

    private static final long serialVersionUID = -7997623111225808438L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {

        private static final long serialVersionUID = -3804477654962492685L;
        public String requestNo;
        public String bindMobile;
    }
}
