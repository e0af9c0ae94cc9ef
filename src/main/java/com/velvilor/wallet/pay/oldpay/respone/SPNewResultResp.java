/*
 * Response of paying an old-style order from the wallet. The status and time fields of
 * ResultObject are public and read directly, while bank name and card number are private and
 * reachable only through getters.
 */
package com.velvilor.wallet.pay.oldpay.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * Answer of paying an old-style order from the wallet.
 */
public class SPNewResultResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -4495512860930216314L;

    public ResultObject resultObject;

    /**
     * Serializable with its own version id, so it is serialized together with the response.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 7359934146801523968L;
        /**
         * PAY_SUCCESS, PAY_FAIL, PAY_ING or PAYING.
         */
        public String payStatus;
        public String payStatusDesc;
        public String payTime;
        /**
         * Private with getters only, unlike the public status fields above.
         */
        private String bankName;
        private String cardNo;

        public String getBankName() {
            return bankName;
        }

        public String getCardNo() {
            return cardNo;
        }
    }
}
