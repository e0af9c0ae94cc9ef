package com.velvilor.wallet.pay.bean;

import java.io.Serializable;

/**
 * Payment data the cashier result carries for the no-password flow: the request number and the
 * mobile number the verification goes to.
 */
public class SPPaymentResult implements Serializable {
    /**
     * Kept fixed so instances written before a compatible field change can still be read.
     */
    private static final long serialVersionUID = 6094127153180478621L;
    /**
     * Both fields stay null until their setters are called; no defaults are supplied.
     */
    private String requestNo;
    private String mobileNo;

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    @Override
    public String toString() {
        return "PaymentResult{" +
                "requestNo='" + requestNo + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                '}';
    }
}
