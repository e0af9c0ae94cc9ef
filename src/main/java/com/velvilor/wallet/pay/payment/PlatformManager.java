package com.velvilor.wallet.pay.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velvilor.wallet.bizbase.ui.SPDialogHelper;
import com.velvilor.wallet.framework.utils.SPWeakHandler;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.security.inner._89ec4cc.x;

import java.util.LinkedHashMap;

/**
 * Routes payment URLs and intents to the registered SPPlatform instances and tracks the page's
 * payment state; it is also the Handler.Callback for its own mHandler.
 */
public class PlatformManager implements Handler.Callback {
    private static final int MSG_ID_DISMISS_PROGRESS = 100;
    private static final int MSG_ID_BACK = 101;
    /**
     * Payment state values stored in mPayState; the constructor starts it at PAY_STATA_NONE.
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
     * Platforms keyed by name. LinkedHashMap keeps them in insertion order, and the capacity is 4.
     */
    private LinkedHashMap<String, SPPlatform> mPlatforms;
    private String mCurrPlatform;
    private SPOldH5PayCallBack callBack;
    // 页面关闭标志
    private boolean mFinishing;
    // 支付状态
    private int mPayState;

    public PlatformManager(Activity activity, SPOldH5PayCallBack callBack) {
        // The handler is created before initPlatform runs, so platforms built there can already
        // post messages through it.
        this.mHandler = new SPWeakHandler(this);
        this.mPayState = PAY_STATA_NONE;
        this.mFinishing = false;
        this.mPlatforms = new LinkedHashMap<String, SPPlatform>(4);
        this.callBack = callBack;
        this.mActivity = activity;
        // initPlatform runs before mPromptHelper and mPayReq are assigned, so platform setup must
        // not rely on either field.
        this.initPlatform();
        this.mPromptHelper = new SPDialogHelper(activity);
        // Starts as an empty request so getPayReq has an object to return before setPayReq is
        // called.
        this.mPayReq = new SPPayReq();
    }

    // The method bodies below are dispatched through the protected runtime by index.
    public String getExt() {
        return (String) x.l(25, this);
    }

    /**
     * When this returns true, SPSystemWebViewClient treats the URL as handled and does not pass it
     * to SPWebUtil.
     */
    public boolean onOverrideUrlLoading(String url) {
        return x.z(33, this, url);
    }

    public boolean onNewIntent(Intent intent) {
        return x.z(32, this, intent);
    }

    public boolean onCreate(Intent intent) {
        return x.z(30, this, intent);
    }

    public boolean handleMessage(Message msg) {
        return x.z(28, this, msg);
    }

    private void initPlatform() {
        x.v(22, this);
    }

    private void exec(String url) {
        x.v(21, this, url);
    }

    private void eService(String url) {
        x.v(20, this, url);
    }

    public boolean isFinishing() {
        return x.z(29, this);
    }

    public SPPlatform getPlatform(String name) {
        return (SPPlatform) x.l(27, this, name);
    }

    public SPPlatform getCurrPlatform() {
        return (SPPlatform) x.l(24, this);
    }

    public void setAsyncRespExt(SPPayResp resp) {
        x.v(37, this, resp);
    }

    public void payComplete() {
        x.v(35, this);
    }

    public void payStart() {
        x.v(36, this);
    }

    public void cancelPay() {
        x.v(23, this);
    }

    public void onDestroy() {
        x.v(31, this);
    }

    public void onResume() {
        x.v(34, this);
    }

    public void setPayReq(SPPayReq req) {
        x.v(40, this, req);
    }

    public void setExt(String ext) {
        x.v(38, this, ext);
    }

    public void setJSessionId(String jSessionId) {
        x.v(39, this, jSessionId);
    }

    public SPPayReq getPayReq() {
        return (SPPayReq) x.l(26, this);
    }
}
