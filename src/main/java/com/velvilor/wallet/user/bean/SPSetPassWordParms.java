/*
 * Plain mutable holder of ten String fields, each with a getter and setter and no validation, and
 * a toString that prints them all. Unlike SPRetrievePwdParams it does not implement Serializable,
 * so it cannot be put into an Intent or Bundle as a Serializable extra.
 */
package com.velvilor.wallet.user.bean;

/**
 * @class 描述 用于传递协议号与支付方式
 */

public class SPSetPassWordParms {
    private String agreementNo;
    private String setPayPwdRequestNo;
    private String crashType;
    private String sourceType;
    private String bindCardAndPay;
    private String amount;
    private String couponId;
    /**
     * A String, not a boolean: callers compare its text, and nothing here ties it to amount or
     * realAmount.
     */
    private String isZoroAmount;
    /**
     * Kept apart from amount; no code here keeps the two consistent, so whoever fills this object
     * sets both.
     */
    private String realAmount;
    private String setPasswordScene;

    /**
     * Every field stays null until its setter is called; toString prints such fields as 'null'.
     */
    public SPSetPassWordParms() {
    }

    public String getAgreementNo() {
        return this.agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public String getSetPayPwdRequestNo() {
        return setPayPwdRequestNo;
    }

    /**
     * The doubled Set comes from applying the setter naming pattern to a field already named
     * setPayPwdRequestNo.
     */
    public void setSetPayPwdRequestNo(String setPayPwdRequestNo) {
        this.setPayPwdRequestNo = setPayPwdRequestNo;
    }

    public String getCrashType() {
        return this.crashType;
    }

    public void setCrashType(String crashType) {
        this.crashType = crashType;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getBindCardAndPay() {
        return this.bindCardAndPay;
    }

    public void setBindCardAndPay(String bindCardAndPay) {
        this.bindCardAndPay = bindCardAndPay;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCouponId() {
        return this.couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getIsZoroAmount() {
        return isZoroAmount;
    }

    public void setIsZoroAmount(String isZoroAmount) {
        this.isZoroAmount = isZoroAmount;
    }

    public String getRealAmount() {
        return this.realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getSetPasswordScene() {
        return this.setPasswordScene;
    }

    public void setSetPasswordScene(String setPasswordScene) {
        this.setPasswordScene = setPasswordScene;
    }

    @Override
    public String toString() {
        // The label reads SetPassWordParms rather than the class name, so searches in logs should
        // use that text.
        return "SetPassWordParms{" +
                "agreementNo='" + agreementNo + '\'' +
                ", setPayPwdRequestNo='" + setPayPwdRequestNo + '\'' +
                ", crashType='" + crashType + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", bindCardAndPay='" + bindCardAndPay + '\'' +
                ", amount='" + amount + '\'' +
                ", couponId='" + couponId + '\'' +
                ", isZoroAmount='" + isZoroAmount + '\'' +
                ", realAmount='" + realAmount + '\'' +
                ", setPasswordScene='" + setPasswordScene + '\'' +
                '}';
    }
}
