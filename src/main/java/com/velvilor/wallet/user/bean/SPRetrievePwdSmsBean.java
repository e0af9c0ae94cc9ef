/*
 * Carries the verified card, ID, mobile and request number from SPRetrievePPVerifyFragment to the
 * SMS page, stored in the fragment arguments under "EXTRA_RETRIEVE_PWD".
 */
package com.velvilor.wallet.user.bean;

import java.io.Serializable;

/**
 * 找回支付密码：短信验证页所需信息(卡、证件、手机号及下发短信的流水号)
 */
public class SPRetrievePwdSmsBean implements Serializable {
    /**
     * A fixed id keeps a serialized instance readable as long as the class stays compatible.
     */
    private static final long serialVersionUID = 5598203617540612383L;

    /**
     * Empty when the card number was typed rather than chosen.
     */
    private String agreementNo;
    private String certNo;
    private String cardNo;
    private String mobile;
    /**
     * Empty when the pre-check response had no resultObject.
     */
    private String requestNo;

    public String getAgreementNo() {
        return agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }
}
