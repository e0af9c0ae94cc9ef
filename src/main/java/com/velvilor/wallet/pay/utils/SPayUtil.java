package com.velvilor.wallet.pay.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.pay.bean.SPPayType;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayParamsHelper;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.pay.oldpay.respone.SPQueryOrderInfo;
import com.velvilor.wallet.pay.oldpay.respone.SPUnionOrder;
import com.velvilor.wallet.pay.payment.SPOldH5PayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Wallet channel of the H5 cashier: turns the order info the server gave for that channel into
 * the wallet's own pay request, and builds the ext of the pay result.
 */
public class SPayUtil {

    /**
     * resultObject is the wallet pay string ("merchantOrderNo&merchantNo&goodsName&amount(fen)&
     * notifyUrl&merchantName") and resultParam its discount info as JSON (amountReal,
     * amountFavourable in fen, desc). The request built from them goes to callBack, which goes on
     * to the wallet's own cashier. Order info that cannot be read ends the payment with -2.
     */
    public static void sPay(String resultObject, Activity activity, String resultParam, String cashierType, String channel,
                            SPQueryOrderInfo orderInfo, String merchantOrderNo, SPOldH5PayCallBack callBack) {
        SPUnionOrder order = new SPUnionOrder();
        order.payString = resultObject;
        // Without discount info ext stays null.
        if (!TextUtils.isEmpty(resultParam)) {
            order.ext = SPJsonUtil.fromJson(resultParam, SPUnionOrder.ExtInfo.class);
        }
        SPWifiPayReq req;
        try {
            req = SPOldPayParamsHelper.getWifiPayReq(order);
        } catch (RuntimeException e) {
            // Missing pay string, too few pieces or an amount that is not a number
            SPLog.w("OLD_PAY_TYPE", e);
            Map<String, String> storage = new HashMap<>();
            storage.put("callback_number", "0028");
            SPSDKPayResultCallBack.payCallBack(activity, -2, "支付失败", storage);
            return;
        }
        // The H5 cashier is the one paying here unless the order says otherwise.
        req.payType = TextUtils.isEmpty(cashierType) ? SPPayType.PAY_H5.getType() : cashierType;
        req.bindChannel = channel;
        // Kept next to req.merchantOrderNo, which comes from the pay string.
        req.realMerchantOrderNo = merchantOrderNo;
        // True only when the parsed request carries a discount amount.
        req.isActivity = !TextUtils.isEmpty(req.orderAmountFavourable);
        SPLog.d("OLD_PAY_TYPE", "SPay merchantOrderNo = " + req.merchantOrderNo + ", resultCode = "
                + (orderInfo == null ? null : orderInfo.resultCode));
        // With a null callBack the request is built and dropped, and nothing is reported.
        if (callBack != null) {
            callBack.onCallBack(req);
        }
    }

    /**
     * Adds telNo and merchantOrderNo (when not empty) to the result's ext. The ext starts from
     * the given one, or the result's own when that is empty; ext that is not JSON is replaced.
     */
    public static void putExtJsonString(SPPayResp resp, String telNo, String merchantOrderNo, String ext) {
        if (resp == null) {
            return;
        }
        // The given ext wins over resp.ext, e.g. ext {"a":1} with telNo "t1" gives
        // {"a":1,"telNo":"t1"}.
        String base = TextUtils.isEmpty(ext) ? resp.ext : ext;
        JSONObject json;
        try {
            json = TextUtils.isEmpty(base) ? new JSONObject() : new JSONObject(base);
        } catch (JSONException e) {
            // A non-JSON base is dropped, not kept as text as getJSParams does.
            json = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(telNo)) {
                json.put("telNo", telNo);
            }
            if (!TextUtils.isEmpty(merchantOrderNo)) {
                // Keys already in the base with these names are overwritten.
                json.put("merchantOrderNo", merchantOrderNo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always replaces resp.ext, with "{}" when there was nothing to start from and nothing was
        // added.
        resp.ext = json.toString();
    }
}
