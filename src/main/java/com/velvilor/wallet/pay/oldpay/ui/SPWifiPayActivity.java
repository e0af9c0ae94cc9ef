package com.velvilor.wallet.pay.oldpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.request.SPQueryNumPwdReq;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.router.SPRouterManager;
import com.velvilor.wallet.framework.utils.SPWeakHandler;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayDispatchHelper;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayParamsHelper;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.util.SPLocalOldPayParamsUtil;
import com.velvilor.wallet.pay.oldpay.util.SPResource;
import com.velvilor.wallet.pay.payment.PlatformManager;
import com.velvilor.wallet.pay.payment.SPOldH5PayCallBack;
import com.velvilor.wallet.pay.payment.SPSystemWebChromeClient;
import com.velvilor.wallet.pay.payment.SPSystemWebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * WALLET-WifiPayActivity
 * WIFI支付页
 */
public class SPWifiPayActivity extends SPBaseActivity implements Handler.Callback, SPOldH5PayCallBack {
    private WebView mWebView;
    private LinearLayout mRootView;
    private PlatformManager mPlatformManager;
    private SPPayReq payReq;
    private SPWeakHandler mHandler = new SPWeakHandler(this);
    private SPWifiPayReq wifiPayReq;
    private SPSystemWebViewClient mWebClient;
    private SPHomeCztInfoResp userinfo;
    private boolean isSetPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisibility(View.GONE);
        mRootView = new LinearLayout(this);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(0);
        setContentView(mRootView);
        createPlatformManager();
        if (mPlatformManager.onCreate(getIntent())) {
            return;
        }
        genIntentData();
        queryPasswordSet();

    }

    private void genIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        userinfo = (SPHomeCztInfoResp) bundle.getSerializable("userinfo");
        payReq = (SPPayReq) bundle.getSerializable("payReq");
        makeWebView(payReq.jSessionID);
    }

    private void makeWebView(String url, String pSessionId) {
        setJSessionID(pSessionId);
        setWifiPayReq(payReq);
        mWebView = SPWebUtil.createWebView(this, url, pSessionId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mRootView.setPadding(0, SPDisplayUtil.getStatusBarHeight(), 0, 0);
        mRootView.addView(mWebView, lp);
        mWebClient = new SPSystemWebViewClient(createPlatformManager(), this, this);
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new SPSystemWebChromeClient());
    }

    private void makeWebView(final String jSessionId) {
        if (mWebView == null) {
            mPlatformManager.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeWebView(SPResource.constant.CASH_H5, jSessionId);
                }
            });
        } else {
            mPlatformManager.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearCache(true);
                    if (mWebClient != null) {
                        mWebClient.clearHistory();
                    }
                    setJSessionID(jSessionId);

                    SPWebUtil.reload(mWebView, SPResource.constant.CASH_H5, jSessionId);
                    setWifiExt(payReq.ext);
                    setWifiPayReq(payReq);
                }
            });
        }
    }

    private PlatformManager createPlatformManager() {
        if (mPlatformManager == null) {
            mPlatformManager = new PlatformManager(this, this);
        }
        return mPlatformManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlatformManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPlatformManager.onNewIntent(intent)) {
            return;
        }
        setIntent(intent);
        genIntentData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (null != mWebView) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                showQuitAlert();
            }
        } else
            super.onBackPressed();
    }

    private void showQuitAlert() {
        if (mPlatformManager == null || mPlatformManager.mPromptHelper == null) {
            return;
        }
        mPlatformManager.mPromptHelper.alert(
                SPResource.string.alert_title_note,
                SPResource.string.message_quit_pay, SPResource.string.btn_back_merchant,
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        Map<String, String> map = new HashMap<>();
                        map.put("callback_number", "0036");
                        SPSDKPayResultCallBack.payCallBack(SPWifiPayActivity.this, -3, "用户取消", map);
                    }
                }, SPResource.string.btn_pay_continue, null);
    }

    @Override
    public void finish() {
        super.finish();
        if (mPlatformManager != null) {
            mPlatformManager.onDestroy();
            mPlatformManager = null;
        }
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (mPlatformManager != null) {
            if (mPlatformManager.mPromptHelper != null) {
                mPlatformManager.mPromptHelper.dismissDialog();
            }
            mPlatformManager.onDestroy();
            mPlatformManager = null;
        }
    }

    private void setJSessionID(String jSessionID) {
        if (!TextUtils.isEmpty(jSessionID) && mPlatformManager != null)
            mPlatformManager.setJSessionId(jSessionID);
    }

    private void setWifiExt(String ext) {
        if (!TextUtils.isEmpty(ext) && mPlatformManager != null)
            mPlatformManager.setExt(ext);
    }

    private void setWifiPayReq(SPPayReq payReq) {
        if (payReq != null && mPlatformManager != null) {
            mPlatformManager.setPayReq(payReq);
        }
    }

    private void handleH5Pay() {
        alert("", getString(R.string.wifipay_setpwd_alert_tip), getString(R.string.wifipay_go_set), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                SPOldPayDispatchHelper.goToValidatorIDCardActivity(SPWifiPayActivity.this);
            }
        }, getString(R.string.wifipay_cancel), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                Map<String, String> map = new HashMap<>();
                map.put("callback_number", "0017");
                SPSDKPayResultCallBack.payCallBack(SPWifiPayActivity.this, -3, "用户取消", map);
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 身份证校验并设置密码后（resultCode 4）进入密码页；放弃（6）按用户取消
        if (resultCode == 4) {
            isSetPwd = true;
            mHandler.sendEmptyMessage(0);
        } else if (resultCode == 6) {
            Map<String, String> map = new HashMap<>();
            map.put("callback_number", "0017");
            SPSDKPayResultCallBack.payCallBack(SPWifiPayActivity.this, -3, "用户取消", map);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        SPRouterManager.newInstance().getRouter(this).toPassWordActivity(SPLocalOldPayParamsUtil.getInstance().getmPayParams(), null, null, userinfo.resultObject.availableBalance, true, wifiPayReq);
        return true;
    }

    @Override
    public void onCallBack(SPWifiPayReq payReq) {
        Bundle bundleExtra = getIntent().getExtras();
        int enter_type = bundleExtra.getInt("enter_type");
        if (enter_type == 0) {
            this.wifiPayReq = payReq;
            if (this.wifiPayReq != null) {
                //  设置支付参数
                SPOldPayParamsHelper.getH5StartPayParams(this.wifiPayReq, SPLocalOldPayParamsUtil.getInstance().getmUserInfo());
                SPAnalyUtils.activityMerchant(this, this.wifiPayReq);
                if (!isSetPwd) {
                    if (TextUtils.isEmpty(userinfo.resultObject.certNo)) {
                        // 未实名
                        SPStartPayParams params = SPLocalOldPayParamsUtil.getInstance().getmPayParams();
                        params.additionalParams.put("paymentType", "CONVENIENCE");
                        SPLocalOldPayParamsUtil.getInstance().setmPayParams(params);
                        SPOldPayDispatchHelper.showOrderConfirmDialog(this, params, this.wifiPayReq);
                    } else {
                        // 已实名
                        handleH5Pay();
                    }
                } else {
                    SPAnalyUtils.catSplitFlow(this, "cashier");
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                finish();
            }
        }
    }

    private void queryPasswordSet() {
        SPQueryNumPwdReq req = new SPQueryNumPwdReq();
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {

            @Override
            public void onSuccess(SPBaseNetResponse response, Object extra) {
                isSetPwd = true;
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                return true;
            }
        });
    }
}
