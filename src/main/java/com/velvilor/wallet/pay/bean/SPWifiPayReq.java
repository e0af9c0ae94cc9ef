package com.velvilor.wallet.pay.bean;

import java.io.Serializable;

/**
 * Merchant order of the old-style pay, as read from the union order's pay string or handed over
 * by the H5 cashier. Amounts are in yuan.
 */
public class SPWifiPayReq implements Serializable {
    private static final long serialVersionUID = -1807535406731209427L;

    public String merchantOrderNo;
    public String merchantNo;
    public String merchantName;
    public String goodsName;
    /**
     * Amount to pay; after a discount this is the real amount and the order amount moves to
     * orderAmountOld.
     */
    public String orderAmount;
    /**
     * Example: a 10.00 order paid at 8.00 has orderAmount "8.00" and orderAmountOld "10.00".
     */
    public String orderAmountOld;
    public String orderAmountFavourable;
    /**
     * Discount description shown with the discount.
     */
    public String desc;
    public String notifyUrl;
    /**
     * "native" or SPPayType.PAY_H5.
     */
    public String payType;
    /**
     * A primitive field, so it is false when not set.
     */
    public boolean isActivity;
    public String realMerchantOrderNo;
    public String bindChannel;

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderAmountOld() {
        return orderAmountOld;
    }

    public String getOrderAmountFavourable() {
        return orderAmountFavourable;
    }
}
