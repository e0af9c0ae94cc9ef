/*
 * Connects the cashier WebView to PlatformManager and the hosting activity. Each URL load goes
 * first to the manager, then to SPWebUtil with the session id. Page start and finish show and hide
 * the activity's progress and record timestamps. On finish these are sent, with order and merchant
 * numbers from the launching intent, as an H5 load-time event. A load error switches to a fixed
 * error page, and clearHistory defers clearing history until the next page finishes.
 */
package com.velvilor.wallet.pay.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.ui.SPActivityHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class SPSystemWebViewClient extends WebViewClient {
    private PlatformManager platformManager;
    private Context mContext;
    private SPActivityHelper mActivityHelper;
    private SPOldH5PayCallBack callBack;
    /**
     * Set by clearHistory and consumed by the next onPageFinished, which drops the history entries
     * before the page just finished.
     */
    private boolean mClearHistory = false;
    /**
     * Shared across loads; each key holds its most recent value when the event is sent.
     */
    private Map<String, String> map = new HashMap<String, String>();

    public SPSystemWebViewClient(PlatformManager platformManager, Context context, SPOldH5PayCallBack callBack) {
        this.platformManager = platformManager;
        this.mContext = context;
        this.callBack = callBack;
    }

    /**
     * true stops the WebView from loading the URL; URLs the manager handles never reach SPWebUtil.
     */
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        if (platformManager.onOverrideUrlLoading(url)) return true;
        return SPWebUtil.shouldOverrideUrlLoading(view, url, platformManager.mJSessionId);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        map.put("onPageStarted", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        super.onPageStarted(view, url, favicon);
        // mContext is cast to SPBaseActivity, so the client must be built with such an activity.
        if (mContext != null) {
            ((SPBaseActivity) mContext).showPayProgress();
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (mContext != null) {
            ((SPBaseActivity) mContext).dismissProgress();
        }
        if (mClearHistory) {
            mClearHistory = false;
            view.clearHistory();
        }
        map.put("onPageFinished", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        // Order and merchant numbers are read from the launching activity intent's extras under
        // these keys.
        map.put("merchantOrderNo", platformManager.mActivity.getIntent().getExtras().getString("_wifipay_merchantOrderNo"));
        map.put("merchantNo", platformManager.mActivity.getIntent().getExtras().getString("_wifipay_merchantNo"));
        addH5LoadTimeEvent();
        view.setBackgroundColor(Color.WHITE);
        super.onPageFinished(view, url);
    }

    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);

        try {
            //网络错误, 跳转到错误页
            if (!"http://static.wallet.example/wifi/client/error.html".equals(failingUrl)
                    && SPWebUtil.checkDomain("http://static.wallet.example/wifi/client/error.html")) {
                view.loadUrl("http://static.wallet.example/wifi/client/error.html");
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * Only sets a flag; the history is cleared in the next onPageFinished.
     */
    public void clearHistory() {
        mClearHistory = true;
    }

    private void addH5LoadTimeEvent() {
        SPAnalyUtils.addLoadH5Time(platformManager.mActivity, map);     // h5加载时间
    }

    public void alertView(String title, String message, String positive,
                          SPAlertDialog.onPositiveListener positiveListener, String negative, SPAlertDialog.onNegativeListener negativeListener, boolean cancelable, View customerView) {
        if (mActivityHelper != null) {
            mActivityHelper.alertView(title, message, positive, positiveListener, negative, negativeListener, cancelable, customerView);
        }
    }
}
