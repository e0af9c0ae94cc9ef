package com.velvilor.wallet.pay.oldpay.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

/**
 * Channel pay data for the H5 cashier's order. resultObject is what the channel takes (the
 * Alipay order string, the WeChat pay JSON, or the wallet pay string); resultParam carries the
 * wallet channel's discount info as JSON.
 */
public class SPQueryOrderInfo extends SPBaseNetResponse {
    private static final long serialVersionUID = -8238103532541187046L;

    /**
     * Both are raw strings that callers parse per channel; resultParam is read only for the wallet
     * channel.
     */
    public String resultObject;
    public String resultParam;
}
