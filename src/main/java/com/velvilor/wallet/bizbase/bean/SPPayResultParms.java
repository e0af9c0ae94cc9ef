/*
 * Carries the outcome of a pay, deposit, withdraw or transfer from the flow that produced it to
 * the result page in one serialized object. The result code, message and transfer payee fields are
 * public and are read or written directly. The rest are private and reached through setters, and
 * only some of them have getters. No method here checks or derives anything, so each field stays
 * null, zero or false until a caller sets it. Because the whole object is serialized, a non-null
 * voucherBO must itself be Serializable or writing it into the Intent fails.
 */
package com.velvilor.wallet.bizbase.bean;

import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;

import java.io.Serializable;

/**
 * 支付/充值/提现/转账结果页参数，以Serializable放入Intent
 */
public class SPPayResultParms implements Serializable {
    /**
     * Kept fixed so that instances written with this class layout still read back after compatible
     * field changes; changing it makes earlier serialized instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4180537926617239512L;

    /**
     * Held as a string so it can be compared verbatim with result codes such as those of
     * SPResponseCode, which mix digits like 90001 with words like IOEXC.
     */
    public String resultCode;
    public String resultMsg;
    /**
     * 转账：收款人登录名、姓名、备注
     */
    public String loginName;
    public String payeeName;
    public String remark;

    private int fragment_id;
    private String goodsInfo;
    /**
     * Amounts and times are kept exactly as the strings given, with no parsing or formatting here,
     * so any formatting has to happen before the setter or wherever they are read.
     */
    private String tradeAmount;
    private String tradeTime;
    private String withdrawTime;
    private String bankName;
    private String cardNo;
    private String orderId;
    private String appId;
    private String appName;
    private String merchantName;
    private String merchantNo;
    private String merchantOrderNo;
    private String mPayType;
    private String mReason;
    /**
     * The original and discounted order amounts are stored separately; nothing here computes one
     * from the other or from tradeAmount.
     */
    private String mOrderAmountOld;
    private String mOrderAmountFavourable;
    private String mRequestTime;
    private String mResponseTime;
    private SPVoucherBO voucherBO;
    private boolean defaultOpen;
    private boolean signWithoutPayPwdContractFlag;

    public int getFragment_id() {
        return fragment_id;
    }

    public void setFragment_id(int fragment_id) {
        this.fragment_id = fragment_id;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setWithdrawTime(String withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public String getBankName() {
        return bankName;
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }

    public void setmPayType(String mPayType) {
        this.mPayType = mPayType;
    }

    public String getmReason() {
        return mReason;
    }

    public void setmReason(String mReason) {
        this.mReason = mReason;
    }

    public String getmOrderAmountOld() {
        return mOrderAmountOld;
    }

    public void setmOrderAmountOld(String mOrderAmountOld) {
        this.mOrderAmountOld = mOrderAmountOld;
    }

    public String getmOrderAmountFavourable() {
        return mOrderAmountFavourable;
    }

    public void setmOrderAmountFavourable(String mOrderAmountFavourable) {
        this.mOrderAmountFavourable = mOrderAmountFavourable;
    }

    public void setmRequestTime(String mRequestTime) {
        this.mRequestTime = mRequestTime;
    }

    public void setmResponseTime(String mResponseTime) {
        this.mResponseTime = mResponseTime;
    }

    public SPVoucherBO getVoucherBO() {
        return voucherBO;
    }

    public void setVoucherBO(SPVoucherBO voucherBO) {
        this.voucherBO = voucherBO;
    }

    public boolean isDefaultOpen() {
        return defaultOpen;
    }

    public void setDefaultOpen(boolean defaultOpen) {
        this.defaultOpen = defaultOpen;
    }

    public boolean isSignWithoutPayPwdContractFlag() {
        return signWithoutPayPwdContractFlag;
    }

    public void setSignWithoutPayPwdContractFlag(boolean signWithoutPayPwdContractFlag) {
        this.signWithoutPayPwdContractFlag = signWithoutPayPwdContractFlag;
    }
}
