package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPWithdrawConfirmResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 8533991237344339986L;
    /**
     * Null until parsed; holds the withdrawal order details.
     */
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -4134540733803531529L;
        public String source;
        public String bankName;
        public String bankCode;
        public String withdrawId;
        public String cardNo;
        public String withdrawTime;
        public String orderId;
    }
}
