/*
 * Runs a WeChat payment through the WeChat OpenSDK as one SPPlatform of the pay manager. execute
 * checks that WeChat is installed and new enough, then doPay asks the server for prepay data using
 * a timestamp-signed request carrying the session cookie. On success queryOrderInfoCallback builds
 * a PayReq and sends it to WeChat; on error queryOrderInfoErrorCallback maps the code to an
 * SPPayResp. WeChat's result comes back as an Intent that sendResp posts to the manager's handler.
 * handleMessage feeds it to api.handleIntent, which calls onResp to map the result and notify the
 * manager. mHandleCancel is shared state set from each result Intent and passed to every
 * notifyResp.
 */
package com.velvilor.wallet.pay.oldpay.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.pay.bean.SPQueryPayToolBean;
import com.velvilor.wallet.pay.oldpay.request.SPOldPayQueryOrderInforReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.pay.oldpay.respone.SPQueryOrderInfo;
import com.velvilor.wallet.pay.oldpay.util.SPResource;
import com.velvilor.wallet.pay.payment.PlatformManager;
import com.velvilor.wallet.pay.payment.SPPlatform;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SPWXPlatform extends SPPlatform implements IWXAPIEventHandler {

    /**
     * Serves as both the platform name and the tag passed to analytics and notifyResp.
     */
    public static final String NAME = "wechat";
    /**
     * Message code that marks a WeChat result Intent sent through the manager's handler.
     */
    public static final int MSG_ID_WX_RESULT = 1;

    /**
     * Defaults to true and is overwritten from each result Intent in handleMessage.
     */
    private boolean mHandleCancel = true;
    private IWXAPI api;
    private Context context;

    /**
     * Used only for analytics. It is "" when the launching Intent has no extras, and null when the
     * extras lack the key.
     */
    private String mMchantOrderNo = "";

    public SPWXPlatform(PlatformManager platformManager, Context context) {
        super(platformManager);
        // The SDK handle is created with the manager's activity, not the context argument.
        api = WXAPIFactory.createWXAPI(platformManager.mActivity, SPResource.constant.APPID);
        Bundle bundle = platformManager.mActivity.getIntent().getExtras();
        if (bundle != null) {
            mMchantOrderNo = bundle.getString("_wifipay_merchantOrderNo");
        }
        this.context = context;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public boolean execute(String methodName, JSONObject params) {
        // Both checks show a toast and return false before any network request is made.
        if (!api.isWXAppInstalled()) {
            mPlatformManager.mPromptHelper.toast(SPResource.string.wx_uninstall);
            return false;
        }
        if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            mPlatformManager.mPromptHelper.toast(SPResource.string.wx_low_version);
            return false;
        }
        try {
            // A missing paymentType returns false. Otherwise true means only that the asynchronous
            // request was started, not that payment succeeded.
            String paymentType = params.getString("paymentType");
            doPay(paymentType, context);
        } catch (JSONException e) {
            SPLog.w("Exception", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_ID_WX_RESULT) {
            Intent intent = (Intent) msg.obj;
            mHandleCancel = intent.getBooleanExtra(SPResource.constant.EXTRA_HANDLE_CANCEL, true);
            api.handleIntent(intent, this);
            return true;
        }
        return false;
    }

    private void doPay(String paymentType,Context context) {
        // If the manager is gone, finishing, or has no prompt helper, nothing is sent and no
        // callback follows.
        if (mPlatformManager == null || mPlatformManager.isFinishing() || mPlatformManager.mPromptHelper == null) {
            SPLog.d("OLD_PAY_TYPE", "null=====");
            return;
        }
        SPQueryPayToolBean.getInstance().setPayType("weichat");
        SPOldPayQueryOrderInforReq infoReq = new SPOldPayQueryOrderInforReq();
        // The signature is derived from the same millisecond timestamp that is sent as
        // app_access_time, so both headers must come from one value.
        String time = String.valueOf(System.currentTimeMillis());
        String appAccessSign = SPUtil.sign(time + SPResource.constant.MD5_KEY);
        // Client capability and identity details travel as a JSON string in the "ext" header.
        Map xhb = new HashMap();
        xhb.put("is_support_discount", "1");
        xhb.put("wallet_version", "1.0.16");
        xhb.put("app_os_type", "Android");
        xhb.put("wifi_appId", SPHostAppInfoHelper.getTokenAppId());
        infoReq.addHeader("app_access_time", time);
        infoReq.addHeader("app_access_sign", appAccessSign);
        infoReq.addHeader("ext", new JSONObject(xhb).toString());
        // The session id is sent twice: raw as the cookie, and as the form SPWebUtil derives for
        // the "jid" header.
        infoReq.addHeader("cookie", mPlatformManager.mJSessionId);
        infoReq.addHeader("jid", SPWebUtil.getJSessionId(mPlatformManager.mJSessionId));
        infoReq.addParam("paymentType", paymentType);

        infoReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryOrderInfo>() {

            @Override
            public void onSuccess(SPQueryOrderInfo result, Object originalData) {

				// Analytics are recorded before the activity-state check, with the literal string
				// "null" as the last argument.
				SPAnalyUtils.catGotocashier(NAME, mPlatformManager.mActivity, result.resultCode,
                        result.resultMessage, mMchantOrderNo, "null");

                // The dialog is dismissed only while the manager is still alive, but the result is
                // handled either way.
                if (mPlatformManager == null || mPlatformManager.isFinishing() || mPlatformManager.mPromptHelper == null) {
                } else {
                    mPlatformManager.mPromptHelper.dismissDialog();
                }
                queryOrderInfoCallback(result);
            }

            @Override
            public boolean onError(SPError error, Object originalData) {
                SPAnalyUtils.catGotocashier(NAME, mPlatformManager.mActivity, error.getCode(),
                        error.getMessage(), mMchantOrderNo, "null");
                if (mPlatformManager == null || mPlatformManager.isFinishing() || mPlatformManager.mPromptHelper == null) {
                } else {
                    mPlatformManager.mPromptHelper.dismissDialog();
                }
                queryOrderInfoErrorCallback(error);

                return true;
            }
        });
    }

    private void queryOrderInfoCallback(Object callbackObject) {
        // A result of any other type is ignored without ending the pay flow.
        if (callbackObject == null || !(callbackObject instanceof SPQueryOrderInfo)) {
            return;
        }
        SPQueryOrderInfo resp = (SPQueryOrderInfo) callbackObject;

        // The pay flow is marked as started before parsing. An empty result or bad JSON ends it
        // through payComplete.
        mPlatformManager.payStart();

        String ret = resp.resultObject;
        SPLog.d("OLD_PAY_TYPE", "testuser wxpay result = %s " + ret);
        try {
            if (!TextUtils.isEmpty(ret)) {
                JSONObject cbObject = new JSONObject(ret);
                final PayReq req = new PayReq();
                // The server's lowercase keys map onto the SDK request fields; a missing key
                // becomes "".
                req.appId = cbObject.optString("appid", "");
                req.partnerId = cbObject.optString("partnerid", "");
                req.prepayId = cbObject.optString("prepayid", "");
                req.packageValue = cbObject.optString("package", "");
                req.nonceStr = cbObject.optString("noncestr", "");
                req.timeStamp = cbObject.optString("timestamp", "");
                req.sign = cbObject.optString("sign", "");
                req.extData = SPResource.constant.WX_CUSTOM_DATA;

                // The request goes to WeChat from a pool thread, which also dismisses the dialog.
                // A failure from sendReq is only logged.
                SPThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        mPlatformManager.mPromptHelper.dismissDialog();
                        try {
                            api.sendReq(req);
                        } catch (Exception e) {
                            SPLog.d("OLD_PAY_TYPE", e);
                        }
                    }
                });
            } else {
                mPlatformManager.payComplete();
            }
        } catch (JSONException e) {
            mPlatformManager.payComplete();
            SPLog.w("Exception", e);
        }
    }

    private void queryOrderInfoErrorCallback(Object callbackObject) {
        if (callbackObject == null || !(callbackObject instanceof SPError)) {
            return;
        }
        SPError resp = (SPError) callbackObject;
        // Network-unavailable and timeout codes only show a toast; unlike the other codes, they
        // call neither payComplete nor notifyResp.
        if (resp.getCode().equals(SPResponseCode.NET_UNABLE.getCode()) || resp.getCode().equals(SPResponseCode.TIMEOUT.getCode())) {
            mPlatformManager.mPromptHelper.toast(resp.getMessage());
        } else {
            mPlatformManager.payComplete();
            SPPayResp respo = new SPPayResp();
            // Every other server error is reported as -2, the same code onResp uses for a failed
            // WeChat payment.
            respo.errCode = -2;
            // A repeat payment also shows a toast. Order, parameter, failure and system codes
            // share the order error message, and anything else gets the default message.
            if (resp.getCode().equals(SPResponseCode.ORDER_PAYING.getCode())) {
                mPlatformManager.mPromptHelper.toast(SPResource.string.order_repeat_pay);
                respo.errMsg = SPResource.string.order_repeat_pay;
            } else if (resp.getCode().equals(SPResponseCode.ORDER_EXIST.getCode()) || resp.getCode().equals(SPResponseCode.PARAMS_ERROR.getCode())
                    || resp.getCode().equals(SPResponseCode.FAIL.getCode()) || resp.getCode().equals(SPResponseCode.SYS_EXP.getCode())) {
                respo.errMsg = SPResource.string.order_error;
            } else {
                respo.errMsg = SPResource.string.default_error;
            }
            notifyResp(respo, mHandleCancel, null, NAME);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        SPLog.d("OLD_PAY_TYPE", "testuser WX result == %s" + baseResp.errStr + " ( " + baseResp.errCode + " )");
        // Only pay responses are mapped; other response types are dropped.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            SPPayResp respo = new SPPayResp();
            // errCode:  0 -- pay successfully,  -1 -- pay fail,  -2 -- cancel pay
            if (baseResp.errCode == 0) {
                // The SDK codes map to 0, -2 and -3; for example, a user cancel (-2) is reported
                // as -3. Any other SDK code still notifies, with respo's fields left as the
                // constructor set them.
                respo.errCode = 0;
                respo.errMsg = SPResource.string.pay_success;
            } else if (baseResp.errCode == -1) {
                respo.errCode = -2;
                respo.errMsg = SPResource.string.pay_fail;
            } else if (baseResp.errCode == -2) {
                respo.errCode = -3;
                respo.errMsg = SPResource.string.pay_cancel;
            }
            // Uses the cancel flag taken from the result Intent that handleMessage just processed.
            notifyResp(respo, mHandleCancel, null, NAME);
        }
    }

    @Override
    public void sendResp(Object object) {
        // object ends up cast to Intent in handleMessage, so only an Intent may be passed here, or
        // a ClassCastException follows on the handler thread.
        super.sendResp(object);
        Message msg = new Message();
        msg.what = SPWXPlatform.MSG_ID_WX_RESULT;
        msg.obj = object;
        mPlatformManager.mHandler.sendMessage(msg);
    }

}
