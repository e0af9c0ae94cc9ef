/*
 * Reply to a transfer confirmation, parsed into a serializable resultObject. It holds the order
 * and request ids, the bank card details and the mobile. needSendSms is text while needValidCode
 * and needSign are booleans, so callers must compare it as a string.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPTransConfirm3Resp extends SPBaseNetResponse {
    private static final long serialVersionUID = 62784551131322165L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -6197636642535942205L;
        public String needSendSms;
        public boolean needValidCode;
        public boolean needSign;
        public String orderId;
        public String acquireOrderNo;
        public String requestNo;
        public String bankName;
        public String bankCode;
        public String cardNo;
        public String mobile;
    }
}
