package com.velvilor.wallet.pay.oldpay.request;

import android.os.Bundle;

import java.io.Serializable;

/**
 * An old-style merchant pay order as the calling app sent it, plus what the wallet adds (user,
 * host app, channel); used to create the union order and to answer the caller. Travels in
 * Bundles.
 */
public class SPPayReq implements Serializable {
    private static final long serialVersionUID = -5526478290123914583L;

    public String appId;
    public String appName;
    public String openId;
    public String uhId;
    public String telNo;
    public String merchantNo;
    public String merchantOrderNo;
    /**
     * Order amount in fen, as the merchant sent it.
     */
    public String orderAmount;
    public String notifyUrl;
    public String goodsName;
    public String goodsDesc;
    /**
     * The merchant's signature over the order.
     */
    public String sign;
    public String wifi_version;
    public String wifi_pub_channel;
    public String wifi_token;
    /**
     * Merchant ext (JSON text), handed back to the merchant with the result.
     */
    public String ext;
    /**
     * Extra client info (JSON text) sent with the order.
     */
    public String mext;
    /**
     * Package of the calling app, which receives the result.
     */
    public String third_pkg;
    /**
     * Scheme the calling app receives the result on.
     */
    public String schema;
    public boolean fromLxH5;
    public String cashierType;
    /**
     * Session of the created order, used by the H5 cashier.
     */
    public String jSessionID;

    /**
     * Puts the order fields the H5 cashier and its pay platforms read into the bundle:
     * "_wifipay_merchantOrderNo", "_wifipay_merchantNo", "_wifipay_ext" and the cashier type
     * under "wifipay_cashier_type". Null fields are left out.
     */
    public void toBundle(Bundle bundle) {
        // Readers must use these exact keys: three carry a leading underscore, the cashier type
        // key does not.
        putString(bundle, "_wifipay_merchantOrderNo", merchantOrderNo);
        putString(bundle, "_wifipay_merchantNo", merchantNo);
        putString(bundle, "_wifipay_ext", ext);
        putString(bundle, "wifipay_cashier_type", cashierType);
    }

    private static void putString(Bundle bundle, String key, String value) {
        // Skipping a null leaves any value already under that key in place, so a reused bundle can
        // keep an earlier order's field.
        if (value != null) {
            bundle.putString(key, value);
        }
    }
}
