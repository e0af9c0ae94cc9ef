/*
 * Network response that extends the base response with a resultObject holding a single icon
 * string.
 */
package com.velvilor.wallet.charge_transfer_withdraw.bean;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPHeadimgResp extends SPBaseNetResponse {

    private static final long serialVersionUID = -1416526682936335116L;
    public ResultObject resultObject;


    /**
     * Serializable so it can be serialized together with the enclosing response.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 1495285330511046228L;

        public String icon;
    }
}
