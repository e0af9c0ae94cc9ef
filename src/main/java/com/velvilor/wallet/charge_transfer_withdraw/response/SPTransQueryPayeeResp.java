/*
 * Reply to the payee lookup, giving the payee's member id and true name inside a serializable
 * resultObject.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPTransQueryPayeeResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 3951105510292608904L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -2073445980958973339L;
        public String payeeMemberId;
        public String trueName;
    }
}
