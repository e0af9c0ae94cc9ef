/*
 * A WebView that removes three named JavaScript interfaces when built. It calls setLoginState
 * before the one-argument loadUrl and before loadDataWithBaseURL. It passes each new scroll
 * position to an optional callback.
 */
package com.velvilor.wallet.bizbase.hybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.Map;

public class SPCustomWebView extends WebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public SPCustomWebView(final Context context) {
        super(context);
        init();
    }

    public SPCustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPCustomWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this. Any exception from a removal is swallowed so that construction
     * still finishes.
     */
    private void init() {
        try {
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("searchBoxJavaBridge");
        } catch (final Exception e) {
        }
    }

    /**
     * Unlike the one-argument overload, this overload does not call setLoginState.
     */
    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        super.loadUrl(url, extraHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // A null URL is ignored silently, with no load and no cookie setup.
        if (null != url) {
            setLoginState();
            super.loadUrl(url);
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop)
    {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Only the new left and top offsets are passed on; the old offsets are dropped.
        if(mOnScrollChangedCallback != null)
            mOnScrollChangedCallback.onScroll(left,top);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback)
    {
        this.mOnScrollChangedCallback = callback;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        setLoginState();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Only creates the cookie sync and cookie manager singletons, first with the application
     * context and then with the view's context. It sets no cookie itself.
     */
    public void setLoginState() {
        CookieSyncManager.createInstance(getContext().getApplicationContext());
        CookieManager.getInstance();
        CookieSyncManager.createInstance(getContext());
    }

    public interface OnScrollChangedCallback
    {
        public void onScroll(int l, int t);
    }
}
