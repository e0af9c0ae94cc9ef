/*
 * Serializable record of one bound card with public fields and no behavior. Readers access the
 * fields directly, and any of them may be null.
 */
package com.velvilor.wallet.bindcard.bean;

import java.io.Serializable;

/**
 * 已绑定的银行卡
 */
public class SPBankCard implements Serializable {
    private static final long serialVersionUID = -6025826744580612457L;

    public String agreementNo;
    public String bankCode;
    public String bankName;
    public String cardNo;
    /**
     * "CR"：信用卡；"DR"：借记卡
     */
    public String cardType;
}
