/*
 * Response whose serializable result object carries one field, requestTokenNo, the request token
 * number returned by the server for card binding.
 */
package com.velvilor.wallet.home.bankcard.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPBindCardH5KeyResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 4990120985531624888L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 866782905408466777L;
        public String requestTokenNo;
    }

}
