/*
 * Response whose nested, serializable result carries a single request number string, set by
 * whoever fills the response.
 */
package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPResetPPPreResp extends SPBaseNetResponse {

    private static final long serialVersionUID = 5015761991689930396L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -4393245143083059086L;
        public String requestNo;
    }

}
