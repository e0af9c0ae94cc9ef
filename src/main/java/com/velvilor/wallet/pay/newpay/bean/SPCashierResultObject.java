/*
 * Holds the cashier's initial data for one order: order and merchant identifiers, amounts kept as
 * text, authentication needs, discount, coupon and voucher lists, a payment result, and the
 * password-free contract offer. SPNewPayCatHelper reads it through
 * SPCashierRespone.getResultObject to fill analytics maps, and it treats any of these fields as
 * possibly null. Nothing here validates or derives values; each getter returns exactly what its
 * setter stored.
 */
package com.velvilor.wallet.pay.newpay.bean;

import com.velvilor.wallet.pay.bean.SPPaymentResult;

import java.io.Serializable;
import java.util.List;

public class SPCashierResultObject implements Serializable {
    /**
     * Java serialization compares this identifier, so changing it makes instances serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = 4318415554390737807L;
    private String outTradeNo;
    private boolean needAuthenticate;
    private String authenticationType;
    private String mchId;
    private String body;
    /**
     * The three amounts are held as strings, so any arithmetic or comparison has to parse them
     * first; the analytics helper copies them into its maps unchanged.
     */
    private String origOrderAmount;
    private String actPaymentAmount;
    private String discountAmount;
    /**
     * For this object to serialize, every list element type and SPPaymentResult must be
     * serializable too; a null list is allowed and is read as null.
     */
    private List<SPDiscountDetails> discountDetails;
    private List<SPCouponDetails> couponDetails;
    private SPPaymentResult paymentResult;
    private boolean hasMarketing;
    /**
     * May be null; addPrePayResponeEvent checks for null before converting this list to JSON.
     */
    private List<SPVoucherBO> vouchers;
    /**
     * The analytics code reads withoutPayPwdContract only when this flag is true and the contract
     * is not null.
     */
    private boolean showWithoutPayPwdContract;
    private SPWithoutPayPwdContract withoutPayPwdContract;
    private String appName;

    /**
     * The boolean getter keeps the "is" prefix on top of the field name, so property-based mappers
     * see the name hasMarketing only if they follow that convention.
     */
    public boolean isHasMarketing() {
        return hasMarketing;
    }

    public void setHasMarketing(boolean hasMarketing) {
        this.hasMarketing = hasMarketing;
    }

    public List<SPVoucherBO> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<SPVoucherBO> vouchers) {
        this.vouchers = vouchers;
    }

    public String getActPaymentAmount() {
        return actPaymentAmount;
    }

    public void setActPaymentAmount(String actPaymentAmount) {
        this.actPaymentAmount = actPaymentAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }


    public boolean isNeedAuthenticate() {
        return needAuthenticate;
    }

    public void setNeedAuthenticate(boolean needAuthenticate) {
        this.needAuthenticate = needAuthenticate;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOrigOrderAmount() {
        return origOrderAmount;
    }

    public void setOrigOrderAmount(String origOrderAmount) {
        this.origOrderAmount = origOrderAmount;
    }

    public List<SPDiscountDetails> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SPDiscountDetails> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public List<SPCouponDetails> getCouponDetails() {
        return couponDetails;
    }

    public void setCouponDetails(List<SPCouponDetails> couponDetails) {
        this.couponDetails = couponDetails;
    }

    public SPPaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(SPPaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isShowWithoutPayPwdContract() {
        return showWithoutPayPwdContract;
    }

    public void setShowWithoutPayPwdContract(boolean showWithoutPayPwdContract) {
        this.showWithoutPayPwdContract = showWithoutPayPwdContract;
    }

    public SPWithoutPayPwdContract getWithoutPayPwdContract() {
        return withoutPayPwdContract;
    }

    public void setWithoutPayPwdContract(SPWithoutPayPwdContract withoutPayPwdContract) {
        this.withoutPayPwdContract = withoutPayPwdContract;
    }

    /**
     * Leaves out hasMarketing and vouchers; list and nested fields print through their own
     * toString, and null prints as null.
     */
    @Override
    public String toString() {
        return "CashierResultObject{" +
                "outTradeNo='" + outTradeNo + '\'' +
                ", needAuthenticate=" + needAuthenticate +
                ", authenticationType='" + authenticationType + '\'' +
                ", mchId='" + mchId + '\'' +
                ", body='" + body + '\'' +
                ", origOrderAmount='" + origOrderAmount + '\'' +
                ", actPaymentAmount='" + actPaymentAmount + '\'' +
                ", discountAmount='" + discountAmount + '\'' +
                ", discountDetails=" + discountDetails +
                ", couponDetails=" + couponDetails +
                ", paymentResult=" + paymentResult +
                ", showWithoutPayPwdContract=" + showWithoutPayPwdContract +
                ", withoutPayPwdContract=" + withoutPayPwdContract +
                ", appName='" + appName + '\'' +
                '}';
    }
}
