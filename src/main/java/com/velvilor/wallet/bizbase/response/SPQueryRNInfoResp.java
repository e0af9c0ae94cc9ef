/*
 * Real-name query response carrying the certificate number and true name in a nested Serializable
 * result object.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPQueryRNInfoResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 1458238752397785236L;

    public ResultObject resultObject;

    /**
     * Changing this fixed serialVersionUID would stop previously serialized instances from being
     * read back.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -586429718963169771L;

        public String certNo;
        public String trueName;
    }
}
