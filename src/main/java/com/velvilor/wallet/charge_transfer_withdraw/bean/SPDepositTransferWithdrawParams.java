/*
 * Mutable Serializable bag of order inputs shared by deposit, withdraw and transfer; each flow
 * fills only the fields it uses and the rest stay null. SPDepositHelper reads the amount,
 * agreement number, password, selected card, bank name and card number from it, while the payee
 * and memo fields serve transfers.
 */
package com.velvilor.wallet.charge_transfer_withdraw.bean;

import com.velvilor.wallet.bizbase.bean.SPPayCard;

import java.io.Serializable;

/**
 * 充值/提现/转账的下单参数：输入页填写，经密码页("payParams")交给各业务Helper下单
 */
public class SPDepositTransferWithdrawParams implements Serializable {
    private static final long serialVersionUID = -3362407318406612175L;

    // 业务类型，SPCashierType.getType()
    private String type;
    // 金额(元)
    private String mAmount;
    // 业务名称，如 充值/提现/转账
    private String businessName;
    // 选中的支付方式
    private SPPayCard payCard;
    // 支付方式类型，如 BALANCE
    private String paymentType;
    // 到账时间，如 T0
    private String paymentDate;
    // 支付密码(加密后)
    private String payPwd;
    private String memberId;
    // 新绑卡时的卡号
    private String cardNo;
    // 新绑卡时的签约协议号
    private String agreementNo;
    /**
     * Fallback for the deposit result screen; a non-empty bankName in the server response takes
     * precedence.
     */
    private String bankName;
    // 转账备注
    private String memo;
    // 收款人姓名
    private String payeeName;
    // 收款人登录名
    private String payeeLoginName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Passed unchanged both as the deposit "amount" parameter and as the result screen's amounts,
     * so it must already be in yuan as text.
     */
    public String getmAmount() {
        return mAmount;
    }

    public void setmAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    /**
     * May be null; the deposit request then sends an empty agreement number unless getAgreementNo
     * is set.
     */
    public SPPayCard getPayCard() {
        return payCard;
    }

    public void setPayCard(SPPayCard payCard) {
        this.payCard = payCard;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    /**
     * Sent as-is as the "payPwd" request parameter; this class does no encryption.
     */
    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Like bankName, replaced on the result screen by a non-empty cardNo from the server.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * When non-empty, the deposit request uses this instead of the selected card's agreement
     * number.
     */
    public String getAgreementNo() {
        return agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeLoginName() {
        return payeeLoginName;
    }

    public void setPayeeLoginName(String payeeLoginName) {
        this.payeeLoginName = payeeLoginName;
    }
}
