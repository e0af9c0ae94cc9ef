package com.velvilor.wallet.home.code.bean;

import java.io.Serializable;

/**
 * Payment state of the order made from a shown pay code, as returned by the status poll;
 * paymentStatus holds one of the SPNewResponseCode codes (PAY_ING, PAY_SUCCESS, USER_PAYING...).
 * Handed to the password page when the user must confirm the payment.
 */
public class SPAuthCodeResult implements Serializable {
    /**
     * Fixed because instances travel as Serializable to the password page. Keep field types
     * compatible when changing them.
     */
    private static final long serialVersionUID = 8022260301654543755L;

    private String paymentStatus;// 支付状态
    private String paymentStatusDesc;// 支付状态描述
    private String outTradeNo;// 订单号
    private String merchantName;// 商户名称
    /**
     * The amount is kept as the server's string, unparsed.
     */
    private String totalFee;// 订单金额

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getPaymentStatusDesc() {
        return paymentStatusDesc;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTotalFee() {
        return totalFee;
    }
}
