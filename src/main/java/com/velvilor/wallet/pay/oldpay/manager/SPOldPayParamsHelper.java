/*
 * Turns a third-party app's launch Intent into the request and cashier-parameter objects that the
 * legacy pay flow uses. getOldPayReq reads the Intent into an SPOldPayReq, and getPayReqValue
 * expands that into an SPPayReq with channel, device and login data. getWifiPayReq parses the
 * server's union order into an SPWifiPayReq. getStartPayParams or getH5StartPayParams then merge
 * these into SPStartPayParams, and startOldPayForPassWord adds the chosen card and password. Each
 * stage stores its result in the SPLocalOldPayParamsUtil singleton, so later stages and other code
 * read shared state there. Each stage needs the previous stage's output, so the stages have to run
 * in that order.
 */
package com.velvilor.wallet.pay.oldpay.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPHideDotUtil;
import com.velvilor.wallet.pay.bean.SPPayType;
import com.velvilor.wallet.pay.bean.SPQueryPayToolBean;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.oldpay.entity.SPOldPayReq;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPUnionOrder;
import com.velvilor.wallet.pay.oldpay.util.SPLocalOldPayParamsUtil;
import com.velvilor.wallet.user.bean.SPGlobalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SPOldPayParamsHelper {

    //老版
    public static SPOldPayReq getOldPayReq(Context context, Intent intent) {
        //1.first parse the parmas
        SPOldPayReq req = new SPOldPayReq();
        // A null Intent returns null and leaves the singleton untouched.
        if (intent != null) {
            // Two Intent shapes are accepted: one JSON string under "ext", or separate "what",
            // "appid", "pkg" and "param" extras, which are used when "ext" is null or empty.
            String params = intent.getStringExtra("ext");
            intent.getStringExtra("callback");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject orderJson = new JSONObject(params);
                    String mAppId = orderJson.optString("appId");
                    // optString yields "" for a missing key, so after this put the JSON always
                    // carries an "openId" key, as an empty string if it was absent.
                    orderJson.put("openId", orderJson.optString("openId"));
                    // In this branch the action is fixed to "pay", and the package is this app's
                    // own package name rather than a value from the Intent.
                    req.setmWhat("pay");
                    req.setmAppId(mAppId);
                    req.setmPackageName(context.getPackageName());
                    req.setmParams(orderJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SPLog.d("OLD_PAY_TYPE", "param ================ " + intent.getStringExtra("param"));
                req.setmWhat(intent.getStringExtra("what"));
                req.setmAppId(intent.getStringExtra("appid"));
                req.setmPackageName(intent.getStringExtra("pkg"));
                req.setmParams(intent.getStringExtra("param"));
            }
            // Both branches store req in the shared singleton before returning it.
            SPLocalOldPayParamsUtil.getInstance().setRes(req);
            return req;
        }
        return null;
    }

    //Get the relevant order information to build SPPayReq
    public static SPPayReq getPayReqValue(SPBaseActivity context, SPOldPayReq res) {
        SPPayReq req = new SPPayReq();
        try {
            String params = res.getmParams();
            // Any exception from here to the catch, such as malformed params or ext JSON, skips
            // every later assignment. The partly filled req is still stored and returned.
            JSONObject json = new JSONObject(params);
            String mAppName = json.optString("appName", "");
            String mOpenId = json.optString("openId", "");
            String mGoodsName = json.optString("goodsName", "");
            String mOrderAmount = json.optString("orderAmount", "");
            String mMerchantNo = json.optString("merchantNo", "");
            String mMerchantOrderNo = json.optString("merchantOrderNo", "");
            String mSign = json.optString("sign", "");
            String mNotifyUrl = json.optString("notifyUrl", "");
            String mExt = json.optString("ext", "");

            // The merchant number is shared through the pay-tool singleton only when it is
            // non-empty.
            if (!TextUtils.isEmpty(mMerchantNo)) {
                SPQueryPayToolBean.getInstance().setMerchantNo(mMerchantNo);
            }

            String channel = SPHostAppServiceProxy.getInstance().getChannelId();
            if (!TextUtils.isEmpty(channel)) {
                req.wifi_pub_channel = channel;
            }

            // A non-empty ext overrides the host channel from above, even with "" when ext has no
            // "channel" key. For example, host channel "A" with ext {"x":1} ends with
            // wifi_pub_channel "". The same value is also written to global storage.
            if (!TextUtils.isEmpty(mExt)) {
                // If ext is not a JSON object this throws, and merchant, amount and sign fields
                // below are never set.
                JSONObject mExtJson = new JSONObject(mExt);
                req.wifi_pub_channel = mExtJson.optString("channel", "");
                SPGlobalStorage.getStorage().setChannel(mExtJson.optString("channel", ""));
            }

            // mext is a separate JSON string holding the host device id and the caller's package
            // name; it is serialized into req.mext below.
            JSONObject mMextObj = new JSONObject();

            // add extend info:dhid
            mMextObj.put("dhid", SPHostAppServiceProxy.getInstance().getDhid());
            mMextObj.put("pkgname", res.getmPackageName());

            req.merchantNo = mMerchantNo;
            req.merchantOrderNo = mMerchantOrderNo;
            req.goodsName = mGoodsName;
            req.orderAmount = mOrderAmount;
            req.appName = mAppName;
            req.openId = mOpenId;
            req.sign = mSign;
            req.notifyUrl = mNotifyUrl;
            // wifi_version is the app version code as a decimal string.
            int version = SPAppUtil.getAppVersionCode();
            req.wifi_version = String.valueOf(version);
            req.third_pkg = res.getmPackageName();
            req.ext = mExt;
            SPLog.d("OLD_PAY_TYPE", "payReq.ext == " + req.ext);
            req.mext = mMextObj.toString();
            req.appId = res.getmAppId();
            //追加 schema
            req.schema = json.optString("schema", "");

            // Logged-in users get uhid and the outbound token. Otherwise uhId is "" and wifi_token
            // is never assigned. telNo is "" in both cases.
            if (SPModuleServiceManager.getInstance().getAuthService().isLogin()) {

                req.uhId = SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getUhid();
                req.wifi_token = SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getOutToken();
                req.telNo = "";
            } else {
                req.uhId = "";
                req.telNo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored even when parsing failed part-way, so readers of the singleton can see a partly
        // filled request.
        SPLocalOldPayParamsUtil.getInstance().setReq(req);
        return req;
    }

    /**
     * 老的埋点。
     *
     * @param mBaseActivity
     * @param req
     */
    public static void addReceiveOrderOldEvent(SPBaseActivity mBaseActivity, SPPayReq req) {
        Map<String, String> activeInfo = new HashMap<String, String>();
        // A null request records no event and opens no session.
        if (req == null) {
            return;
        }
        // The map copies the request fields as they are; any null field goes in as a null value,
        // which HashMap permits.
        activeInfo.put("appId", req.appId);
        activeInfo.put("merchantOrderNo", req.merchantOrderNo);
        activeInfo.put("appName", req.appName);
        activeInfo.put("goodsDesc", req.goodsDesc);
        activeInfo.put("goodsName", req.goodsName);
        activeInfo.put("merchantNo", req.merchantNo);
        activeInfo.put("notifyUrl", req.notifyUrl);
        activeInfo.put("openId", req.openId);
        activeInfo.put("orderAmount", req.orderAmount);
        activeInfo.put("sign", req.sign);
        activeInfo.put("telNo", req.telNo);
        activeInfo.put("uhId", req.uhId);
        activeInfo.put("wifi_token", req.wifi_token);
        activeInfo.put("wifi_pub_channel", req.wifi_pub_channel);
        activeInfo.put("wifi_version", req.wifi_version);
        activeInfo.put("ext", req.ext);
        activeInfo.put("mext", req.mext);
        // mext is parsed only when non-empty; a JSONException here is printed and the event is
        // still recorded.
        if (!TextUtils.isEmpty(req.mext)) {
            try {
                JSONObject mMextObj = new JSONObject(req.mext);

                if (mMextObj.has("lati")) {
                    String lati = mMextObj.getString("lati");
                }
                if (mMextObj.has("longi")) {
                    String longi = mMextObj.getString("longi");
                }
                if (mMextObj.has("dhid")) {
                    String dhid = mMextObj.getString("dhid");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // The analytics session keyed by merchant number and merchant order number is created
        // before the merchantData event is added.
        SPHideDotUtil.createNewSession(mBaseActivity, req.merchantNo, req.merchantOrderNo);
        // 商户接收数据
        SPAnalyUtils.addEvent(mBaseActivity.getApplicationContext(), "merchantData",
                activeInfo, 3);
    }

    /**
     * 获取SPStartPayParams 参数
     *
     * @param order
     * @param wifiPayReq
     */
    public static void getStartPayParams(SPUnionOrder order, SPHomeCztInfoResp mInfoResp, SPPayReq res, SPWifiPayReq wifiPayReq) {
        // The product amounts shown by the cashier come from wifiPayReq, so getWifiPayReq must
        // have run first; productAmount alone comes from the SPPayReq.
        SPStartPayParams mPayParams = new SPStartPayParams();
        mPayParams.productInfo = new SPStartPayParams.ProductInfo();
        mPayParams.cards = new ArrayList<>();
        mPayParams.productInfo.productName = res.goodsName;
        mPayParams.productInfo.productAmount = res.orderAmount;
        mPayParams.productInfo.origOrderAmount = wifiPayReq.getOrderAmountOld();
        mPayParams.productInfo.actPaymentAmount = wifiPayReq.getOrderAmount();
        mPayParams.productInfo.discountAmount = wifiPayReq.getOrderAmountFavourable();
        mPayParams.productInfo.productDiscountsDesc = wifiPayReq.desc;
        mPayParams.additionalParams = new HashMap();
        mPayParams.additionalParams.put("orderName", wifiPayReq.goodsName);
        mPayParams.additionalParams.put("amount", wifiPayReq.orderAmount);
        mPayParams.additionalParams.put("memberId", SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId());
        mPayParams.additionalParams.put("merchantName", wifiPayReq.merchantName);
        mPayParams.additionalParams.put("merchantOrderNo", wifiPayReq.merchantOrderNo);
        mPayParams.additionalParams.put("merchantNo", wifiPayReq.merchantNo);
        mPayParams.additionalParams.put("notifyUrl", wifiPayReq.notifyUrl);
        // H5 is chosen only when the order's ext exists and its cashierType equals the PAY_H5
        // type; otherwise "native". The choice is written back into the caller's wifiPayReq.
        if (order != null && order.ext != null && SPPayType.PAY_H5.getType().equals(order.ext.cashierType)) {
            wifiPayReq.payType = SPPayType.PAY_H5.getType();
        } else {
            wifiPayReq.payType = "native";
        }

        mPayParams.additionalParams.put("payType", wifiPayReq.payType);
        mPayParams.additionalParams.put("appId", res.appId);
        mPayParams.additionalParams.put("channel", res.wifi_pub_channel);
        // For this entry path, type and catType are both the OLDCALLPAY type.
        mPayParams.type = SPCashierType.OLDCALLPAY.getType();
        mPayParams.catType = SPCashierType.OLDCALLPAY.getType();
        // Cards are replaced only by a non-empty payment tool list; otherwise the empty list from
        // above stays.
        if (mInfoResp != null && mInfoResp.resultObject.paymentTool != null && mInfoResp.resultObject.paymentTool.getItems().size() > 0) {
            mPayParams.cards = (ArrayList) mInfoResp.resultObject.paymentTool.getItems();
        }
        // Nothing is returned; callers read the result from the singleton.
        SPLocalOldPayParamsUtil.getInstance().setmPayParams(mPayParams);
    }

    /**
     * 获取wifiPayresp
     *
     * @param uResp
     */
    public static SPWifiPayReq getWifiPayReq(SPUnionOrder uResp) {
        // payString is positional and "&"-separated: order number, merchant number, goods name,
        // amount in hundredths, notify URL, then merchant name. Fewer than six pieces throws
        // ArrayIndexOutOfBoundsException here. String.split also drops trailing empty pieces, so
        // an empty merchant name at the end causes the same failure.
        String[] param = uResp.payString.split("&");
        SPWifiPayReq mPayReq = new SPWifiPayReq();
        mPayReq.merchantOrderNo = param[0];
        mPayReq.merchantNo = param[1];
        mPayReq.goodsName = param[2];

        String orderAmount = param[3];
        if (orderAmount != null && orderAmount.length() != 0) {
            // The amount is divided by 100 as a float, so "1250" becomes "12.5" and "1000" becomes
            // "10.0". A non-numeric value throws NumberFormatException.
            float amount = Float.valueOf(orderAmount);
            orderAmount = "" + (amount / 100);
        }
        mPayReq.orderAmount = orderAmount;
        mPayReq.notifyUrl = param[4];
        mPayReq.merchantName = param[5];

        String realOrderAmount = "";
        String orderAmountFavourable = "";
        SPUnionOrder.ExtInfo extInfo = uResp.ext;
        // A discount applies only when both ext amounts are present and non-empty. For example,
        // param[3] "1000", amountReal "800" and amountFavourable "200" give orderAmountOld "10.0",
        // orderAmount "8.0" and orderAmountFavourable "2.0". Without the discount, orderAmountOld
        // and the favourable amount stay unset.
        if (extInfo != null && extInfo.amountReal != null && extInfo.amountFavourable != null) {
            realOrderAmount = extInfo.amountReal;
            orderAmountFavourable = extInfo.amountFavourable;
        }

        if (!TextUtils.isEmpty(realOrderAmount) && !TextUtils.isEmpty(orderAmountFavourable)) {
            mPayReq.orderAmountOld = orderAmount;
            mPayReq.orderAmount = "" + (Float.valueOf(realOrderAmount) / 100);
            mPayReq.orderAmountFavourable = "" + (Float.valueOf(orderAmountFavourable) / 100);
            mPayReq.desc = extInfo.desc;
        }

        SPLocalOldPayParamsUtil.getInstance().setWifiPayReq(mPayReq);
        return mPayReq;
    }

    /**
     * Same role as getStartPayParams for the H5 cashier, but with device fields added. catType
     * here is the merchant number, and payType is read from req rather than decided.
     */
    public static void getH5StartPayParams(SPWifiPayReq req, SPHomeCztInfoResp resp) {
        SPStartPayParams payParams = new SPStartPayParams();
        payParams.productInfo = new SPStartPayParams.ProductInfo();
        payParams.cards = new ArrayList<>();
        payParams.productInfo.productName = req.goodsName;
        payParams.productInfo.productAmount = req.orderAmount;
        payParams.productInfo.productAmountOld = req.orderAmountOld;
        payParams.productInfo.productAmountFavourable = req.orderAmountFavourable;
        payParams.productInfo.origOrderAmount = req.getOrderAmountOld();
        payParams.productInfo.actPaymentAmount = req.getOrderAmount();
        payParams.productInfo.discountAmount = req.getOrderAmountFavourable();
        payParams.additionalParams.put("orderName", req.goodsName);
        payParams.additionalParams.put("amount", req.orderAmount);
        payParams.additionalParams.put("memberId", SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId());
        payParams.additionalParams.put("merchantOrderNo", req.merchantOrderNo);
        payParams.additionalParams.put("merchantName", req.merchantName);
        payParams.additionalParams.put("merchantNo", req.merchantNo);
        payParams.additionalParams.put("notifyUrl", req.notifyUrl);
        // "clientIp" receives the value returned by the host's getMacAddress.
        payParams.additionalParams.put("imei", SPHostAppServiceProxy.getInstance().getIMEI());
        payParams.additionalParams.put("clientIp", SPHostAppServiceProxy.getInstance().getMacAddress());
        // isActivity is converted to a string by concatenation.
        payParams.additionalParams.put("isActivity", "" + req.isActivity);
        payParams.additionalParams.put("payType", req.payType);
        payParams.additionalParams.put("realMerchantOrderNo", req.realMerchantOrderNo);
        payParams.additionalParams.put("channel", req.bindChannel);
        payParams.catType = req.merchantNo;
        payParams.type = SPCashierType.OLDCALLPAY.getType();
        // Like the native path, cards change only when the payment tool list is non-empty.
        if (resp != null && resp.resultObject.paymentTool != null && resp.resultObject.paymentTool.getItems().size() > 0) {
            payParams.cards = (ArrayList) resp.resultObject.paymentTool.getItems();
        }
        SPLocalOldPayParamsUtil.getInstance().setmPayParams(payParams);
    }

    public static SPStartPayParams startOldPayForPassWord(SPStartPayParams payParams, String password) {
        // Collects card and password values, then merges them into additionalParams, overwriting
        // keys of the same name.
        HashMap<String, String> params = new HashMap<String, String>();
        if (payParams != null) {
            if (payParams.chosenCard != null) {
                String paymentType = payParams.chosenCard.paymentType;
                // A new-card choice adds the bind-card action alongside the paymentType itself.
                if ("NEW_CARD".equals(paymentType)) {
                    params.put("bindcard_action", "new_bindcard_type");
                }
                if (!TextUtils.isEmpty(paymentType)) {
                    params.put("paymentType", paymentType);
                }
            }
            if (!TextUtils.isEmpty(password)) {
                params.put("payPwd", password);
            }
            // The merged parameters are stored in the singleton only when additionalParams exists.
            // The same object is returned, so null input gives null output.
            if (payParams != null && payParams.additionalParams != null) {
                payParams.additionalParams.putAll(params);
                SPLocalOldPayParamsUtil.getInstance().setmPayParams(payParams);
            }
        }
        return payParams;
    }

}
