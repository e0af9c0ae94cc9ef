package com.velvilor.wallet.pay.newpay.bean;

import java.io.Serializable;

/**
 * One coupon in the cashier result; only the first one's id is sent with the pay request.
 */
public class SPCouponDetails implements Serializable {
    /**
     * Changing this id makes Java deserialization reject coupons written with the old one.
     */
    private static final long serialVersionUID = 3398161207514512447L;
    private String couponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    @Override
    public String toString() {
        return "CouponDetails{" +
                "couponId='" + couponId + '\'' +
                '}';
    }
}
