/*
 * Runs a payment for the launching intent's merchant order when execute receives a paymentType: it
 * fetches order info from the server and passes it to SPayUtil.sPay. doPay sends a signed request
 * whose async callbacks continue in queryOrderInfoCallback or queryOrderInfoErrorCallback, but
 * only while the PlatformManager is still alive. Results come back through sendResp, which posts a
 * MSG_ID_SPAY_RESULT message on the manager's handler. handleMessage recognises that id and turns
 * the result into an old-style SPPayResp for notifyResp.
 */
package com.velvilor.wallet.pay.payment.impl;

import android.os.Message;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.request.SPOldPayQueryOrderInforReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.pay.oldpay.respone.SPQueryOrderInfo;
import com.velvilor.wallet.pay.oldpay.util.SPResource;
import com.velvilor.wallet.pay.payment.PlatformManager;
import com.velvilor.wallet.pay.payment.SPOldH5PayCallBack;
import com.velvilor.wallet.pay.payment.SPPlatform;
import com.velvilor.wallet.pay.service.SPAsyncResp;
import com.velvilor.wallet.pay.utils.SPayUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SPPayPlatform extends SPPlatform {
    public static final String NAME = "wifi";
    /**
     * Message id shared by sendResp, which posts it, and handleMessage, which matches it; any
     * other id makes handleMessage return false.
     */
    public static final int MSG_ID_SPAY_RESULT = 3;
    private SPOldH5PayCallBack callBack;
    /**
     * Read once in the constructor from the launching intent's extras; reused for analytics events
     * and passed to sPay.
     */
    private String mMchantOrderNo;

    public SPPayPlatform(PlatformManager platformManager, SPOldH5PayCallBack callBack) {
        super(platformManager);
        this.mMchantOrderNo = platformManager.mActivity.getIntent().getExtras().getString("_wifipay_merchantOrderNo");
        this.callBack = callBack;
    }

    private void doPay(String paymentType, SPOldH5PayCallBack callBack) {
        // Skips the request entirely when the manager is gone, finishing or has no prompt helper,
        // so no dialog or callback can touch a dead screen.
        if (mPlatformManager == null || mPlatformManager.isFinishing() || mPlatformManager.mPromptHelper == null) {
            SPLog.d("OLD_PAY_TYPE", "null=====");
            return;
        }
        SPOldPayQueryOrderInforReq req = new SPOldPayQueryOrderInforReq();
        // Request is signed over the access time plus the shared key
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signData = SPUtil.sign(timestamp + SPResource.constant.MD5_KEY);
        // Serialized as one JSON string into the "ext" header.
        Map<String, String> extParams = new HashMap<>();
        extParams.put("is_support_discount", "1");
        extParams.put("wallet_version", "1.0.16");
        extParams.put("app_os_type", "Android");
        extParams.put("wifi_appId", SPHostAppInfoHelper.getTokenAppId());
        req.addHeader("app_access_time", timestamp);
        req.addHeader("app_access_sign", signData);
        req.addHeader("ext", new JSONObject(extParams).toString());
        // The raw session id goes out as the cookie; the "jid" header carries the value SPWebUtil
        // derives from it.
        req.addHeader("cookie", mPlatformManager.mJSessionId);
        req.addHeader("jid", SPWebUtil.getJSessionId(mPlatformManager.mJSessionId));
        req.addParam("paymentType", paymentType);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryOrderInfo>() {
            @Override
            public void onSuccess(SPQueryOrderInfo spQueryOrderInfo, Object o) {
                // Same liveness guard as at the start, re-checked because the activity may finish
                // while the request is in flight.
                if (mPlatformManager != null && !mPlatformManager.isFinishing() && mPlatformManager.mPromptHelper != null) {
                    mPlatformManager.mPromptHelper.dismissDialog();
                    queryOrderInfoCallback(spQueryOrderInfo, callBack);
                }
            }

            @Override
            public boolean onError(SPError spError, Object o) {
                if (mPlatformManager != null && !mPlatformManager.isFinishing() && mPlatformManager.mPromptHelper != null) {
                    mPlatformManager.mPromptHelper.dismissDialog();
                    queryOrderInfoErrorCallback(spError);
                }
                // Returns true whether or not the guard let the error be handled.
                return true;
            }
        });
    }

    private void queryOrderInfoCallback(Object object, SPOldH5PayCallBack callBack) {
        if (object == null || !(object instanceof SPQueryOrderInfo))
            return;
        SPQueryOrderInfo resultInfo = (SPQueryOrderInfo) object;
        // payStart is signalled before handing off to sPay; the error path instead calls
        // payComplete.
        mPlatformManager.payStart();
        SPLog.d("OLD_PAY_TYPE", "SPay  resultObject = " + resultInfo.resultObject);
        sPay(resultInfo, mMchantOrderNo, callBack);
    }

    private boolean queryOrderInfoErrorCallback(Object object) {
        if (object == null || !(object instanceof SPError))
            return false;
        SPError error = (SPError) object;
        // Network-unavailable and timeout errors only show a toast and log analytics. They skip
        // payComplete and send no result, so the flow is not completed from here.
        if (error.getCode().equals(SPResponseCode.NET_UNABLE.getCode()) || error.getCode().equals(SPResponseCode.TIMEOUT.getCode())) {
            mPlatformManager.mPromptHelper.toast(error.getMessage());
            SPAnalyUtils
                    .catGotocashier("wifi", mPlatformManager.mActivity, error.getCode(),
                            error.getMessage(), mMchantOrderNo, "null");
            return true;
        }
        SPAnalyUtils.catGotocashier("wifi", mPlatformManager.mActivity, error.getCode(),
                error.getMessage(), mMchantOrderNo, "null");
        mPlatformManager.payComplete();
        SPPayResp resp = new SPPayResp();
        resp.errCode = -2;
        // Every failure reaching this point reports errCode -2. Only the order-already-paying case
        // also shows a toast; the four listed server codes get the order-error text, and anything
        // else gets the default error text.
        if (error.getCode().equals(SPResponseCode.ORDER_PAYING.getCode())) {
            mPlatformManager.mPromptHelper.toast(SPResource.string.order_repeat_pay);
            resp.errMsg = SPResource.string.order_repeat_pay;
        } else if (error.getCode().equals(SPResponseCode.ORDER_EXIST.getCode())
                || error.getCode().equals(SPResponseCode.PARAMS_ERROR.getCode())
                || error.getCode().equals(SPResponseCode.FAIL.getCode())
                || error.getCode().equals(SPResponseCode.SYS_EXP.getCode())) {
            resp.errMsg = SPResource.string.order_error;
        } else {
            resp.errMsg = SPResource.string.default_error;
        }
        notifyResp(resp, true, null, "wifi");
        HashMap<String, String> storage = new HashMap<>();
        storage.put("callback_number", "0028");
        // Also reports failure (-2) to the SDK-level result callback, tagged with a fixed callback
        // number in the storage map.
        SPSDKPayResultCallBack.payCallBack(mPlatformManager.mActivity, -2, "\u652f\u4ed8\u5931\u8d25", storage);
        return true;
    }

    private void sPay(SPQueryOrderInfo spQueryOrderInfo, String mMchantOrderNo, SPOldH5PayCallBack callBack) {
        String resultObject = spQueryOrderInfo.resultObject;
        String resultParam = spQueryOrderInfo.resultParam;
        // Cashier type and channel both come from the launching intent's extras, not from the
        // server response.
        String cashierType = mPlatformManager.mActivity.getIntent().getExtras().getString("wifipay_cashier_type");
        SPayUtil.sPay(resultObject, mPlatformManager.mActivity, resultParam, cashierType, getChannelFromExt(mPlatformManager.mActivity.getIntent().getExtras().getString("_wifipay_ext")), spQueryOrderInfo, mMchantOrderNo, callBack);
    }

    @Override
    public void sendResp(Object obj) {
        // Keeps the base-class handling, then posts the result on the manager's handler so it is
        // processed in handleMessage.
        super.sendResp(obj);
        Message msg = new Message();
        msg.what = MSG_ID_SPAY_RESULT;
        msg.obj = obj;
        mPlatformManager.mHandler.sendMessage(msg);
    }

    private String getChannelFromExt(String ext) {
        // Returns "" when ext is empty, is not valid JSON, or has no "channel" key. For example,
        // {"channel":"abc"} yields "abc".
        String channel = "";
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject object = new JSONObject(ext);
                boolean isHas = object.has("channel");
                if (isHas) {
                    channel = object.getString("channel");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return channel;
            }
        }
        return channel;
    }

    @Override
    public boolean execute(String action, final JSONObject dataObject) {
        try {
            // A missing or non-string paymentType throws here, so execute returns false. Otherwise
            // it returns true at once, before the async payment has any result; the action
            // argument is not used.
            String paymentType = dataObject.getString("paymentType");
            SPLog.d("OLD_PAY_TYPE", "paymentType=====" + paymentType);
            doPay(paymentType, callBack);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == MSG_ID_SPAY_RESULT) {
            // The message carries a bean-package SPPayResp, which is mapped onto the old-response
            // SPPayResp that notifyResp expects.
            com.velvilor.wallet.pay.bean.SPPayResp resp = (com.velvilor.wallet.pay.bean.SPPayResp) msg.obj;
            if (resp == null) {
                // A message without a result is reported as the generic failure, errCode -2 with
                // "unknown error".
                notifyResp(SPAsyncResp.DEFAULT(), true, null, "wifi");
                return true;
            }
            com.velvilor.wallet.pay.oldpay.respone.SPPayResp p = new com.velvilor.wallet.pay.oldpay.respone.SPPayResp();
            // resultCode is a numeric string. For example, "0" maps to errCode 0 with the success
            // text plus ext built from telNo and the merchant order number, and "-3" maps to the
            // cancel text.
            int code = Integer.valueOf(resp.resultCode);
            if (code == 0) {
                p.errCode = 0;
                p.errMsg = SPResource.string.pay_success;
                SPayUtil.putExtJsonString(p, resp.telNo, resp.merchantOrederNo, "");
            } else if (code == -2) {
                p.errCode = -2;
                p.errMsg = SPResource.string.pay_fail;
            } else if (code == -3) {
                p.errCode = -3;
                p.errMsg = SPResource.string.pay_cancel;
            } else if (code == -1) {
                p.errCode = -1;
                p.errMsg = SPResource.string.pay_wait;
            }
            SPLog.d("OLD_PAY_TYPE", resp + "1" + "-----" + resp.mRequestTime + "2" + "-----" + resp.mResponseTime);
            notifyResp(p, true, resp, "wifi");
            return true;
        }
        return false;
    }

    @Override
    public String name() {
        return NAME;
    }
}
