/*
 * Carries the fields of an authorised-pay request as plain strings plus one flag, all filled
 * through setters with no checks. SPNewPayCatHelper.prepayAuthReq reads its outTradeNo and
 * prepayId for an analytics event. The class is Serializable, so it can be passed whole through
 * Java serialization.
 */
package com.velvilor.wallet.pay.newpay.bean;

import java.io.Serializable;

public class SPAuthPayRequest implements Serializable {
    /**
     * Keep this value fixed while the class stays compatible; Java serialization rejects stored
     * instances whose identifier differs.
     */
    private static final long serialVersionUID = -7110719094961186223L;
    private String mchId;
    private String prepayId;
    private String outTradeNo;
    private String couponId;
    private String paymentType;
    private String agreementNo;
    private String payPwd;
    private String voucherId;
    /**
     * Defaults to false until set.
     */
    private boolean signWithoutPayPwdContract;

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAgreementNo() {
        return agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public boolean isSignWithoutPayPwdContract() {
        return signWithoutPayPwdContract;
    }

    public void setSignWithoutPayPwdContract(boolean signWithoutPayPwdContract) {
        this.signWithoutPayPwdContract = signWithoutPayPwdContract;
    }

    /**
     * Lists every field except voucherId, in declaration order; string fields are wrapped in
     * single quotes, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "AuthPayRequest{" +
                "mchId='" + mchId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", couponId='" + couponId + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", agreementNo='" + agreementNo + '\'' +
                ", payPwd='" + payPwd + '\'' +
                ", signWithoutPayPwdContract=" + signWithoutPayPwdContract +
                '}';
    }
}
