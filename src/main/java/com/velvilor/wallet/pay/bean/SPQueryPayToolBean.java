package com.velvilor.wallet.pay.bean;

import com.velvilor.wallet.base.util.SPDateTimeUtil;

/**
 * Shared state of the payment in progress: merchant, order number and the pay channel chosen,
 * read later by payment-code requests, order closing and tracking.
 */
public class SPQueryPayToolBean {

    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see a partly built instance.
     */
    private static volatile SPQueryPayToolBean sInstance;

    private String merchantNo;
    private String outTradeNo;
    private String payType;
    private String requestPayTime;

    private SPQueryPayToolBean() {
    }

    /**
     * There is one instance per process, so values stay until the next payment overwrites them.
     */
    public static SPQueryPayToolBean getInstance() {
        if (sInstance == null) {
            synchronized (SPQueryPayToolBean.class) {
                if (sInstance == null) {
                    sInstance = new SPQueryPayToolBean();
                }
            }
        }
        return sInstance;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Choosing the pay channel is when the pay is requested, so the request time is taken here.
     */
    public void setPayType(String payType) {
        this.payType = payType;
        // Setting the same pay type again still refreshes the time.
        this.requestPayTime = SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis());
    }

    public String getRequestPayTime() {
        return requestPayTime;
    }
}
