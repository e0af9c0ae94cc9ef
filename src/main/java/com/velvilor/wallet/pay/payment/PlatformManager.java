/*
 * Routes a cashier web page's custom-scheme URLs to registered payment platforms and tracks one
 * payment at a time. onOverrideUrlLoading either offers a dial dialog for tel: links or splits a
 * platform URL into a platform name (host), a method (last path segment) and JSON params for
 * SPPlatform.execute. Platforms report back through payStart, payComplete, cancelPay and
 * setAsyncRespExt. A weak handler carries the dismiss-progress and finish messages and passes
 * other message ids on to the platforms. mPayState goes NONE, PAYING, NONE; a returned result
 * intent sets NEW so that onResume only resets it, and onDestroy empties the registry so later
 * results are dropped.
 */
package com.velvilor.wallet.pay.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.ui.SPDialogHelper;
import com.velvilor.wallet.framework.utils.SPWeakHandler;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.pay.oldpay.manager.SPAlipayPlatform;
import com.velvilor.wallet.pay.oldpay.manager.SPWXPlatform;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.pay.oldpay.util.SPResource;
import com.velvilor.wallet.pay.payment.impl.SPPayPlatform;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager implements Handler.Callback {
    private static final int MSG_ID_DISMISS_PROGRESS = 100;
    private static final int MSG_ID_BACK = 101;
    /**
     * Values for mPayState: idle, a platform call in progress, and a result intent already
     * delivered before onResume.
     */
    private static int PAY_STATA_NONE = 0;
    private static int PAY_STATA_PAYING = 1;
    private static int PAY_STATA_NEW = 2;
    public String mJSessionId;
    public String mExt;
    public SPPayReq mPayReq;
    public Activity mActivity;
    public SPWeakHandler mHandler;
    public SPDialogHelper mPromptHelper;
    /**
     * Platforms keyed by name() in registration order; handleMessage offers messages in this order
     * and stops at the first that accepts.
     */
    private LinkedHashMap<String, SPPlatform> mPlatforms;
    /**
     * Name of the platform last dispatched to, resolved by getCurrPlatform; reset to null by
     * onDestroy.
     */
    private String mCurrPlatform;
    private SPOldH5PayCallBack callBack;
    // 页面关闭标志
    private boolean mFinishing;
    // 支付状态
    private int mPayState;

    /**
     * mActivity and callBack are assigned before initPlatform runs because the platform
     * constructors receive them.
     */
    public PlatformManager(Activity activity, SPOldH5PayCallBack callBack) {
        this.mHandler = new SPWeakHandler(this);
        this.mPayState = PAY_STATA_NONE;
        this.mFinishing = false;
        this.mPlatforms = new LinkedHashMap<String, SPPlatform>(4);
        this.callBack = callBack;
        this.mActivity = activity;
        this.initPlatform();
        this.mPromptHelper = new SPDialogHelper(activity);
        this.mPayReq = new SPPayReq();
    }

    public String getExt() {
        return mExt;
    }

    /**
     * Returns true when the URL is consumed here, so the WebView does not load it; empty URLs and
     * anything that is neither tel: nor a registered platform URL return false.
     */
    public boolean onOverrideUrlLoading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 收银台页面上的客服电话
        if (url.startsWith(WebView.SCHEME_TEL)) {
            eService(url);
            return true;
        }
        // 收银台调起支付渠道：<协议>://<渠道名>/<方法>?params=<JSON>
        if (isPlatformUrl(url)) {
            exec(url);
            return true;
        }
        return false;
    }

    /**
     * 微信支付结果（宿主的 WXPayEntryActivity 转来的 Intent）交给微信渠道；其他 Intent 返回 false
     */
    public boolean onNewIntent(Intent intent) {
        if (!isWXPayResult(intent)) {
            return false;
        }
        SPPlatform platform = getPlatform(SPWXPlatform.NAME);
        if (platform == null) {
            return false;
        }
        mCurrPlatform = SPWXPlatform.NAME;
        // With SPPlatform's own sendResp this calls payComplete, which sets NONE; the assignment
        // of NEW below must come after it to take effect.
        platform.sendResp(intent);
        // 结果已到，onResume 不再当作未返回结果处理
        mPayState = PAY_STATA_NEW;
        return true;
    }

    /**
     * 页面被回收后由微信结果重新拉起时，直接处理结果
     */
    public boolean onCreate(Intent intent) {
        return onNewIntent(intent);
    }

    /**
     * The two manager ids return true even when nothing was dismissed or finished; any other id
     * goes to each platform in turn, and false means none took it.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_ID_DISMISS_PROGRESS) {
            if (mPromptHelper != null) {
                mPromptHelper.dismissDialog();
            }
            return true;
        }
        if (msg.what == MSG_ID_BACK) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
            return true;
        }
        for (SPPlatform platform : mPlatforms.values()) {
            if (platform.handleMessage(msg)) {
                return true;
            }
        }
        return false;
    }

    private void initPlatform() {
        registerPlatform(new SPWXPlatform(this, mActivity));
        registerPlatform(new SPAlipayPlatform(this, mActivity));
        registerPlatform(new SPPayPlatform(this, callBack));
    }

    private void registerPlatform(SPPlatform platform) {
        // Registering a name twice replaces the earlier platform but keeps its original position
        // in the map.
        mPlatforms.put(platform.name(), platform);
    }

    /**
     * A non-empty configured scheme must prefix the URL; then the parsed scheme must exist and not
     * be http or https, and the host must be a registered name, so any https URL is rejected
     * whatever its host.
     */
    private boolean isPlatformUrl(String url) {
        String scheme = SPResource.constant.CUSTOM_PROTOCOL_SCHEME;
        if (!TextUtils.isEmpty(scheme) && !url.startsWith(scheme)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String urlScheme = uri.getScheme();
        if (urlScheme == null || "http".equalsIgnoreCase(urlScheme) || "https".equalsIgnoreCase(urlScheme)) {
            return false;
        }
        return uri.getHost() != null && mPlatforms.containsKey(uri.getHost());
    }

    /**
     * Checks run in order: page finishing, no session (toast, then finish after 2000 ms via
     * MSG_ID_BACK), a payment already in progress (only logged), then an unknown host.
     */
    private void exec(String url) {
        if (isFinishing()) {
            return;
        }
        // 没有会话时收银台无法下单
        if (TextUtils.isEmpty(mJSessionId)) {
            mPromptHelper.toast(SPResource.string.ls_error1);
            mHandler.sendEmptyMessageDelayed(MSG_ID_BACK, 2000);
            return;
        }
        if (mPayState == PAY_STATA_PAYING) {
            SPLog.d("OLD_PAY_TYPE", "paying, ignore " + url);
            return;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getHost();
        SPPlatform platform = getPlatform(name);
        if (platform == null) {
            mPromptHelper.toast(SPResource.string.ls_error2);
            return;
        }
        // For a path /a/pay the method is pay; it is null when the URL has no path.
        String method = uri.getLastPathSegment();
        JSONObject params = new JSONObject();
        try {
            // A params value is parsed as one JSON object; without it each query parameter is
            // copied as a string, so ?a=1&b=2 gives {"a":"1","b":"2"}, and a repeated key keeps
            // its first value.
            String paramsString = uri.getQueryParameter("params");
            if (!TextUtils.isEmpty(paramsString)) {
                params = new JSONObject(paramsString);
            } else {
                for (String key : uri.getQueryParameterNames()) {
                    params.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (JSONException e) {
            SPLog.w("OLD_PAY_TYPE", e);
            mPromptHelper.toast(SPResource.string.ls_error2);
            return;
        }
        mCurrPlatform = name;
        mPromptHelper.showPayProgressDialog();
        // false means the platform did not start, so the dialog is dismissed at once; on true it
        // stays until payComplete or onResume dismisses it.
        if (!platform.execute(method, params)) {
            mHandler.sendEmptyMessage(MSG_ID_DISMISS_PROGRESS);
        }
    }

    private void eService(String url) {
        if (isFinishing() || mPromptHelper == null) {
            return;
        }
        // Everything after the tel: prefix is shown and handed to the dialer unchanged.
        String dialPhone = url.substring(WebView.SCHEME_TEL.length());
        mPromptHelper.alert(SPResource.string.alert_title_note,
                SPResource.string.call_eService + dialPhone,
                SPResource.string.btn_call, new DialPhoneListener(this, dialPhone),
                SPResource.string.btn_cancel, null);
    }

    /**
     * True once onDestroy has run, when no activity is attached, or when the activity is
     * finishing.
     */
    public boolean isFinishing() {
        return mFinishing || mActivity == null || mActivity.isFinishing();
    }

    public SPPlatform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        return mPlatforms.get(name);
    }

    public SPPlatform getCurrPlatform() {
        return getPlatform(mCurrPlatform);
    }

    /**
     * 把收银台的 ext 合入回调给商户的结果，结果自带的同名字段优先
     */
    public void setAsyncRespExt(SPPayResp resp) {
        if (resp == null || TextUtils.isEmpty(mExt)) {
            return;
        }
        if (TextUtils.isEmpty(resp.ext)) {
            resp.ext = mExt;
            return;
        }
        try {
            // Starts from the manager's ext and overwrites it with the response's keys, so
            // {"a":1,"b":2} plus {"b":3} gives {"a":1,"b":3}; if either string is not a JSON
            // object, resp.ext is left unchanged and only a log is written.
            JSONObject merged = new JSONObject(mExt);
            JSONObject own = new JSONObject(resp.ext);
            Iterator<String> keys = own.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                merged.put(key, own.get(key));
            }
            resp.ext = merged.toString();
        } catch (JSONException e) {
            SPLog.w("OLD_PAY_TYPE", e);
        }
    }

    /**
     * Resets to NONE and dismisses the progress dialog through the handler rather than directly.
     */
    public void payComplete() {
        mPayState = PAY_STATA_NONE;
        mHandler.sendEmptyMessage(MSG_ID_DISMISS_PROGRESS);
    }

    /**
     * While PAYING, exec ignores further platform URLs until payComplete or cancelPay resets the
     * state.
     */
    public void payStart() {
        mPayState = PAY_STATA_PAYING;
    }

    /**
     * 用户在支付渠道取消：提示后留在收银台，可重新选择支付方式
     */
    public void cancelPay() {
        mPayState = PAY_STATA_NONE;
        if (mPromptHelper != null) {
            mPromptHelper.toast(SPResource.string.pay_cancel_note);
        }
    }

    public void onDestroy() {
        mFinishing = true;
        // Drops pending dismiss and delayed finish messages so none of them runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        // 之后到达的渠道结果不再处理
        mPlatforms.clear();
        mCurrPlatform = null;
    }

    /**
     * 从支付渠道回到收银台时收起加载框；微信结果已到（PAY_STATA_NEW）时只复位状态
     */
    public void onResume() {
        if (mPayState == PAY_STATA_NEW) {
            mPayState = PAY_STATA_NONE;
        } else if (mPayState == PAY_STATA_PAYING) {
            // The dialog is dismissed but the state stays PAYING, so exec keeps ignoring URLs
            // until a result or cancel arrives.
            mHandler.sendEmptyMessage(MSG_ID_DISMISS_PROGRESS);
        }
    }

    public void setPayReq(SPPayReq req) {
        mPayReq = req;
    }

    public void setExt(String ext) {
        mExt = ext;
    }

    public void setJSessionId(String jSessionId) {
        mJSessionId = jSessionId;
    }

    public SPPayReq getPayReq() {
        return mPayReq;
    }

    /**
     * An intent counts only when its extras build a PayResp whose extData equals WX_CUSTOM_DATA;
     * any exception while reading them gives false.
     */
    private boolean isWXPayResult(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return false;
        }
        try {
            PayResp resp = new PayResp(intent.getExtras());
            return TextUtils.equals(SPResource.constant.WX_CUSTOM_DATA, resp.extData);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static nested class, so it keeps only the explicit manager reference and no implicit outer
     * one.
     */
    private static class DialPhoneListener implements SPAlertDialog.onPositiveListener {
        final PlatformManager platformManager;
        final String dialPhone;

        DialPhoneListener(PlatformManager platformManager, String dialPhone) {
            this.platformManager = platformManager;
            this.dialPhone = dialPhone;
        }

        @Override
        public void onPositive() {
            // 打开拨号盘，由用户确认拨打客服电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialPhone));
            try {
                platformManager.mActivity.startActivity(intent);
            } catch (Exception e) {
                SPLog.w("OLD_PAY_TYPE", e);
            }
        }
    }
}
