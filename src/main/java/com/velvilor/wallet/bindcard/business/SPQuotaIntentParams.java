/*
 * Serializable bundle of one card's bankCode, bankName, cardNo, cardType and agreementNo, passed
 * from one page to the next. Only bankCode, cardNo and agreementNo have getters, while bankName
 * and cardType have setters only. No field is checked, so a page that reads a value it never set
 * gets null.
 */
package com.velvilor.wallet.bindcard.business;

import java.io.Serializable;

/**
 * 银行卡详情(限额)页面参数：由卡管理页放入浏览器参数，详情页据此解绑
 */
public class SPQuotaIntentParams implements Serializable {
    private static final long serialVersionUID = -5470372618826398514L;

    private String bankCode;
    private String bankName;
    private String cardNo;
    private String cardType;
    private String agreementNo;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAgreementNo() {
        return agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }
}
