/*
 * Response of the authorize (pay) request. The resultCode and resultMessage fields are inherited
 * from SPBaseNetResponse and are only exposed here through getters. The nested ResultObject holds
 * the payment outcome: order numbers, status, time, card and app, the voucher used and the
 * no-password contract flag. Neither class declares a setter, so callers only read these values.
 */
package com.velvilor.wallet.pay.newpay.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;

import java.io.Serializable;

/**
 * Answer of the authorize (pay) request: how the payment ended and what was paid with.
 */
public class SPAuthPayRespone extends SPBaseNetResponse {
    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 8811396301245718054L;

    /**
     * The payment details; callers should expect a null result object.
     */
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    /**
     * Both getters return fields declared in the base response class.
     */
    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * The nested class is Serializable with its own serialVersionUID, so it can be serialized
     * together with the outer response.
     */
    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -3979180612604380845L;
        private String outTradeNo;
        private String acquireOrderNo;
        /**
         * PAY_SUCCESS, PAY_FAIL, PAY_ING or PAYING.
         */
        private String paymentStatus;
        private String paymentStatusDesc;
        /**
         * Kept as text exactly as received; nothing here parses or formats it.
         */
        private String paymentTime;
        private String bankName;
        private String cardNo;
        private String appName;
        /**
         * The voucher used, if any.
         */
        private SPVoucherBO voucher;
        /**
         * True when the payment also signed the pay-without-password contract.
         */
        private boolean signWithoutPayPwdContractFlag;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getAcquireOrderNo() {
            return acquireOrderNo;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getPaymentStatusDesc() {
            return paymentStatusDesc;
        }

        public String getPaymentTime() {
            return paymentTime;
        }

        public String getBankName() {
            return bankName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getAppName() {
            return appName;
        }

        public SPVoucherBO getVoucher() {
            return voucher;
        }

        public boolean isSignWithoutPayPwdContractFlag() {
            return signWithoutPayPwdContractFlag;
        }
    }
}
