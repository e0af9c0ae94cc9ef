/*
 * Carries the reply to a pre-order request as a plain Java bean of string fields and two boolean
 * flags. Each field is read and written through its own getter and setter with no checks, so null
 * or empty values are stored exactly as given. The class implements Serializable, so instances can
 * be written and read back with Java serialization as long as serialVersionUID stays unchanged.
 * toString renders every field as name=value pairs.
 */
package com.velvilor.wallet.common.walletsdk_common.bean;

import java.io.Serializable;

/**
 * 预下单返回信息
 */
public class PreOrderRespone implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2562753452593357732L;
    private String appId;
    private String mchId;
    private String prepayId;
    private String tradeType;
    private String nonceStr;
    private String signType;
    private String sign;
    private String scheme;
    private String mPackage;
    private String isRedpacket;
    private String timestamp;
    private String ext;
    private String mext;
    private String payResult;
    private String requestSign;
    /**
     * Defaults to false until setLx_h5_pay(true) is called.
     */
    private boolean lx_h5_pay;
    private String bizCode;
    /**
     * This is the only field with a non-default initial value, so a freshly built instance reports
     * true until setNeedSDPWalletResultPage(false) is called. Java deserialization restores the
     * stored value rather than rerunning this initializer.
     */
    private boolean isNeedSDPWalletResultPage = true;

    public boolean isLx_h5_pay() {
        return this.lx_h5_pay;
    }

    public void setLx_h5_pay(boolean lx_h5_pay) {
        this.lx_h5_pay = lx_h5_pay;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * The lower-case m is kept after get and set, so callers must use the names getmPackage and
     * setmPackage.
     */
    public String getmPackage() {
        return mPackage;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public String getIsRedpacket() {
        return isRedpacket;
    }

    public void setIsRedpacket(String isRedpacket) {
        this.isRedpacket = isRedpacket;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getMext() {
        return mext;
    }

    public void setMext(String mext) {
        this.mext = mext;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getRequestSign() {
        return requestSign;
    }

    public void setRequestSign(String requestSign) {
        this.requestSign = requestSign;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public boolean isNeedSDPWalletResultPage() {
        return isNeedSDPWalletResultPage;
    }

    public void setNeedSDPWalletResultPage(boolean needSDPWalletResultPage) {
        isNeedSDPWalletResultPage = needSDPWalletResultPage;
    }

    @Override
    public String toString() {
        // A null string field prints as null inside the quotes, e.g. appId='null', so an unset
        // field can't be told apart from one holding the text null.
        return "PreOrderRespone{" +
                "appId='" + appId + '\'' +
                ", mchId='" + mchId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", signType='" + signType + '\'' +
                ", sign='" + sign + '\'' +
                ", scheme='" + scheme + '\'' +
                ", mPackage='" + mPackage + '\'' +
                ", isRedpacket='" + isRedpacket + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", ext='" + ext + '\'' +
                ", mext='" + mext + '\'' +
                ", payResult='" + payResult + '\'' +
                ", requestSign='" + requestSign + '\'' +
                ", lx_h5_pay=" + lx_h5_pay +
                ", bizCode='" + bizCode + '\'' +
                ", isNeedSDPWalletResultPage=" + isNeedSDPWalletResultPage +
                '}';
    }

    /**
     * Static helper that returns the serialization id constant; it does not depend on any
     * instance's state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
