package com.velvilor.wallet.pay.oldpay.respone;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Pay result sent back to the merchant app: errCode 0 paid, -1 waiting, -2 failed, -3
 * cancelled, with where and how to deliver it (third_pkg, schema) and the merchant's ext.
 */
public class SPPayResp implements Serializable {
    private static final long serialVersionUID = 1869462935712203674L;

    public int errCode;
    public String errMsg;
    public String mOrderId;
    public String mPayType;
    /**
     * JSON text handed back to the merchant.
     */
    public String ext;
    public String third_pkg;
    public String schema;

    /**
     * The result as the JSON text of the intent's "data" extra, e.g.
     * {"errCode":0,"errMsg":"..","ext":{"wifipay_merchantOrderNo":"A1"}}. An ext that is JSON goes
     * in as an object, any other ext as text; null fields are left out.
     */
    public static String getJSParams(SPPayResp resp) {
        JSONObject json = new JSONObject();
        // A null resp still gives "{}", never null.
        if (resp == null) {
            return json.toString();
        }
        try {
            json.put("errCode", resp.errCode);
            // org.json's put with a null value removes the key, so a null errMsg, orderId or
            // payType is left out.
            json.put("errMsg", resp.errMsg);
            json.put("orderId", resp.mOrderId);
            json.put("payType", resp.mPayType);
            // An empty ext is left out rather than sent as "".
            if (!TextUtils.isEmpty(resp.ext)) {
                try {
                    json.put("ext", new JSONObject(resp.ext));
                } catch (JSONException e) {
                    // Anything that is not a JSON object goes in as text, including a JSON array:
                    // "[1]" becomes the string "[1]".
                    json.put("ext", resp.ext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
