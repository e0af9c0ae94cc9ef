/*
 * Verification code response whose nested Serializable result holds only the requestNo string.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPThawVerifyCodeResp extends SPBaseNetResponse implements Serializable {
    private static final long serialVersionUID = -4182651504914977619L;

    public ResultObject resultObject;

    /**
     * Keeps its own fixed serialVersionUID, separate from the outer response's.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -6973709266826213756L;
        public String requestNo;
    }
}
