/*
 * Runs an Alipay payment under a PlatformManager. execute reads a payment type and starts a signed
 * order query; its success hands the returned order string to the Alipay SDK on a pool thread, and
 * its failure reports code -2 through SPSDKPayResultCallBack. sendResp posts the SDK's raw result
 * string to the manager's handler as MSG_ID_ALIPAY_RESULT. handleMessage then parses that string
 * into an SPPayResp and calls notifyResp. Every step reads the shared mPlatformManager, checking
 * first that it still exists and is not finishing.
 */
package com.velvilor.wallet.pay.oldpay.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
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
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.request.SPOldPayQueryOrderInforReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.pay.oldpay.respone.SPQueryOrderInfo;
import com.velvilor.wallet.pay.oldpay.util.SPResource;
import com.velvilor.wallet.pay.payment.PlatformManager;
import com.velvilor.wallet.pay.payment.SPPlatform;
import com.velvilor.wallet.pay.service.SPAsyncResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SPAlipayPlatform extends SPPlatform {

    public static final int MSG_ID_ALIPAY_RESULT = 2;
    public static final String NAME = "alipay";
    private String mMchantOrderNo;
    private Context context;

    /**
     * The launching activity's intent must carry extras. The merchant order number read from them
     * is used only as a field in the analytics calls below.
     */
    public SPAlipayPlatform(PlatformManager platformManager, Context context) {
        super(platformManager);
        mMchantOrderNo = platformManager.mActivity.getIntent().getExtras().getString("_wifipay_merchantOrderNo");
        this.context = context;
    }

    /**
     * Fetches order info for the given payment type. It sets the global pay type and sends one
     * asynchronous request carrying signed headers. When the manager is gone or finishing, it
     * returns at once and reports no result.
     */
    private void doPay(String cardId) {
        if (null == mPlatformManager || mPlatformManager.isFinishing()
                || null == mPlatformManager.mPromptHelper) {
            SPLog.d("OLD_PAY_TYPE", "null=====");
            return;
        }
        SPQueryPayToolBean.getInstance().setPayType("alipay");
        SPOldPayQueryOrderInforReq req = new SPOldPayQueryOrderInforReq();

        // The timestamp and its signature go out together as app_access_time and app_access_sign,
        // so both must come from this one accessTime value.
        String accessTime = String.valueOf(System.currentTimeMillis());
        String sign = SPUtil.sign(accessTime + SPResource.constant.MD5_KEY);

        // These fixed client details are JSON-encoded into a single "ext" header.
        Map<String, String> extMap = new HashMap<String, String>();
        extMap.put("is_support_discount", "1");
        extMap.put("wallet_version", "1.0.16");
        extMap.put("app_os_type", "Android");
        extMap.put("wifi_appId", SPHostAppInfoHelper.getTokenAppId());
        JSONObject ext = new JSONObject(extMap);


        req.addHeader("app_access_time", accessTime);
        req.addHeader("app_access_sign", sign);
        req.addHeader("ext", ext.toString());
        // The session id is sent twice, raw as the cookie and converted by SPWebUtil as the jid
        // header.
        req.addHeader("cookie", mPlatformManager.mJSessionId);
        req.addHeader("jid", SPWebUtil.getJSessionId(mPlatformManager.mJSessionId));

        req.addParam("paymentType", cardId);

        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryOrderInfo>() {
            @Override
            public void onSuccess(SPQueryOrderInfo result, Object tag) {
                // The response arrives later, so the manager is checked again before the dialog or
                // activity is touched.
                if (null != mPlatformManager && !mPlatformManager.isFinishing() && null != mPlatformManager.mPromptHelper) {
                    //埋点
                    SPAnalyUtils.catGotocashier("alipay", mPlatformManager.mActivity, result.resultCode, result.resultMessage, mMchantOrderNo, "null");
                    queryOrderInfoCallback(result);
                }
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                // Network errors skip queryOrderInfoCallback and report failure straight away:
                // code -2 with callback_number "0001", sent through SPPayControlActivity.
                if (null != mPlatformManager && !mPlatformManager.isFinishing() && null != mPlatformManager.mPromptHelper) {

                    //埋点
                    SPAnalyUtils.catGotocashier("alipay", mPlatformManager.mActivity, error.getCode(), error.getMessage(), mMchantOrderNo, "null");
                    Map<String, String> stringStringMap = new HashMap<>();
                    stringStringMap.put("callback_number", "0001");
                    SPSDKPayResultCallBack.payCallBack(mPlatformManager.mActivity, -2, "支付失败", stringStringMap);
                }
                return false;
            }
        });
    }

    /**
     * queryOrder result
     *
     * @param tag
     */
    private void queryOrderInfoCallback(Object tag) {
        mPlatformManager.mPromptHelper.dismissDialog();
        if (null != tag) {
            if (tag instanceof SPQueryOrderInfo) {
                SPQueryOrderInfo result = (SPQueryOrderInfo) tag;
                // payStart marks the flow as running before the SDK is called. The error branch
                // below closes it with payComplete.
                mPlatformManager.payStart();
                final String params = result.resultObject;
                // PayTask.pay blocks until the user finishes in Alipay, so it runs on a pool
                // thread. sendResp carries the result back through the handler.
                SPThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mPlatformManager.mActivity);
                        mPlatformManager.mPromptHelper.dismissDialog();
                        String result = alipay.pay(params, true);
                        sendResp(result);
                    }
                });
            } else if (tag instanceof SPError) {
                SPError sPNetworkError = (SPError) tag;
                // When the network is unavailable or times out, only a toast is shown. There is no
                // payComplete and no notifyResp, so the flow stays open.
                if (sPNetworkError.getCode().equals(SPResponseCode.NET_UNABLE.getCode())
                        || sPNetworkError.getCode().equals(SPResponseCode.TIMEOUT.getCode())) {
                    mPlatformManager.mPromptHelper.toast(sPNetworkError.getMessage());
                } else {
                    mPlatformManager.payComplete();
                    SPPayResp resp = new SPPayResp();
                    resp.errCode = -2;
                    // Message choice: ORDER_PAYING gives order_repeat_pay and also a toast.
                    // ORDER_EXIST, PARAMS_ERROR, FAIL and SYS_EXP give order_error. Any other code
                    // gives default_error.
                    if (sPNetworkError.getCode().equals(SPResponseCode.ORDER_PAYING.getCode())) {
                        mPlatformManager.mPromptHelper.toast(SPResource.string.order_repeat_pay);
                        resp.errMsg = SPResource.string.order_repeat_pay;
                    } else if (sPNetworkError.getCode().equals(SPResponseCode.ORDER_EXIST.getCode())
                            || sPNetworkError.getCode().equals(SPResponseCode.PARAMS_ERROR.getCode())
                            || sPNetworkError.getCode().equals(SPResponseCode.FAIL.getCode())
                            || sPNetworkError.getCode().equals(SPResponseCode.SYS_EXP.getCode())) {
                        resp.errMsg = SPResource.string.order_error;
                    } else {
                        resp.errMsg = SPResource.string.default_error;
                    }
                    notifyResp(resp, true, null, "alipay");
                }
            }
        }
    }

    /**
     * Ignores method and needs a "paymentType" string in arg. If it is missing, it logs the
     * JSONException, returns false and sends nothing. The true return only means the query was
     * dispatched, not that payment succeeded.
     */
    @Override
    public boolean execute(String method, JSONObject arg) {
        try {
            String type = arg.getString("paymentType");
            doPay(type);
        } catch (JSONException e) {
            SPLog.w("Exception", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the Alipay result message is consumed here. Other what values return false, so the
        // message stays for other handling.
        if (msg.what == MSG_ID_ALIPAY_RESULT) {
            String result = (String) msg.obj;
            if (!TextUtils.isEmpty(result)) {
                SPPayResp resp = new SPPayResp();
                // The SDK result is split on ';' into key={value} segments. For example,
                // "resultStatus={9000};memo={};result={...}" gives three segments.
                String[] params = result.split(";");
                for (String param : params) {
                    if (param.startsWith("resultStatus")) {
                        String resultStatus = gatValue(param, "resultStatus");
                        // Status mapping: 9000 becomes 0 (pay_success), 8000 becomes -1 (pay_wait)
                        // and 6001 becomes -3 (pay_cancel). Any other status becomes -2
                        // (pay_fail).
                        if (TextUtils.equals(resultStatus, "9000")) {
                            resp.errCode = 0;
                            resp.errMsg = SPResource.string.pay_success;
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            resp.errCode = -1;
                            resp.errMsg = SPResource.string.pay_wait;
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            resp.errCode = -3;
                            resp.errMsg = SPResource.string.pay_cancel;
                        } else {
                            resp.errCode = -2;
                            resp.errMsg = SPResource.string.pay_fail;
                        }
                    }

                    if (param.startsWith("result")) {
                        gatValue(param, "result");
                    }

                    if (param.startsWith("memo")) {
                        gatValue(param, "memo");
                    }
                }

                // If no segment starts with resultStatus, resp goes out with whatever errCode and
                // errMsg SPPayResp starts with.
                notifyResp(resp, true, null, "alipay");
            } else {
                // A null or empty SDK result is reported as SPAsyncResp.DEFAULT().
                notifyResp(SPAsyncResp.DEFAULT(), true, null, "alipay");
            }
            return true;
        }
        return false;
    }


    /**
     * Returns the text between "key={" and the last '}' in content. For example,
     * "resultStatus={9000}" has a 14-character prefix at index 0 and its last '}' at 18, so
     * substring(14, 18) gives "9000".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    @Override
    public void sendResp(Object data) {
        // The base class handles data first. The same object is then posted to the handler, which
        // runs handleMessage on the handler's thread.
        super.sendResp(data);
        Message msg = new Message();
        msg.what = MSG_ID_ALIPAY_RESULT;
        msg.obj = data;
        mPlatformManager.mHandler.sendMessage(msg);

    }

    @Override
    public String name() {
        return NAME;
    }
}
