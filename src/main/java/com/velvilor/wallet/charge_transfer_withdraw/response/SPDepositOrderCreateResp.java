/*
 * Reply to deposit order creation, parsed into a serializable resultObject. It carries the bank
 * card details, the acquire order, request and deposit ids, the reserved mobile, an agreement
 * number, and flags telling the caller whether the payment needs a verification code or a signing
 * step.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPDepositOrderCreateResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -2115733411328912758L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 8376679061277274841L;
        public String bankName;
        public String bankCode;
        public String cardNo;

        public String acquireOrderNo;
        public String requestNo;
        public boolean needValidCode;//是否需要输入验证码
        public boolean needSign;
        public String mobile; // 预留手机号码
        public String agreementNo;
        public String depositId;
    }
}
