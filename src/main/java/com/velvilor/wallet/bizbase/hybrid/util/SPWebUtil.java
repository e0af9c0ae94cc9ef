/*
 * Controls which URLs the wallet's WebViews may load, and opens pages in a browser. checkDomain is
 * the single gate: reload and shouldOverrideUrlLoading call it first. Only when it passes do they
 * call setSessionCookie, which derives an id through getJSessionId and writes a JSESSIONID cookie
 * for that URL into the app-wide CookieManager before the load. createWebView configures its
 * settings and makes its first load through reload. startBrowser offers the URL to the host app
 * and falls back to startLocalBrowser.
 */
package com.velvilor.wallet.bizbase.hybrid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.hybrid.SPCustomWebView;
import com.velvilor.wallet.bizbase.hybrid.SPHybridActivity;
import com.velvilor.wallet.bizbase.hybrid.service.SPOpenWalletBrowserService;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * WebView 工具：域名白名单、打开钱包浏览器、收银台 WebView 与会话 cookie
 */
public class SPWebUtil {

    /**
     * Cookie name written by setSessionCookie and matched case-insensitively by getJSessionId when
     * it parses a cookie string.
     */
    private static final String JSESSIONID = "JSESSIONID";

    /**
     * 可在钱包 WebView 中加载的域名（含其子域名）
     */
    private static final String[] DOMAIN_WHITE_LIST = {
            "wallet.example",
            "wallet-info.example",
            "info.example",
            "agreement.example",
            "static.example",
            "paysite.example",
            "payment.example",
            "wifihub.example"
    };

    /**
     * 钱包自身的跳转协议（无域名）
     */
    private static final String[] INNER_SCHEMES = {"sdppay", "common"};

    /**
     * http/https 链接须在域名白名单内；钱包自身的协议和 action（如 com.wifipay.action.xxx）放行；其余拒绝。
     *
     * @throws URISyntaxException url 不是合法 URI
     */
    public static boolean checkDomain(String url) throws URISyntaxException {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A string that is not a valid URI throws to the caller; reload treats that as a refusal,
        // and shouldOverrideUrlLoading blocks the URL.
        URI uri = new URI(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null) {
            return true;
        }
        scheme = scheme.toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            host = host.toLowerCase();
            for (String domain : DOMAIN_WHITE_LIST) {
                // The leading dot keeps look-alike hosts out: "m.wallet.example" passes, but
                // "xwallet.example" does not.
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
            return false;
        }
        // Other schemes pass only on an exact match with INNER_SCHEMES, so "tel" or "intent"
        // return false.
        for (String inner : INNER_SCHEMES) {
            if (inner.equals(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 先交给宿主的浏览器打开，宿主不处理时用钱包浏览器打开
     */
    public static void startBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A true result means the host opened the URL itself; only false falls through to the
        // wallet's own browser.
        if (SPHostAppServiceProxy.getInstance().startBrowser(context, url)) {
            return;
        }
        startLocalBrowser(context, url);
    }

    /**
     * 用钱包浏览器（SPHybridActivity）打开
     */
    public static void startLocalBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        SPBrowserParams browserParams = new SPBrowserParams();
        browserParams.setUrl(url);
        // An Activity can start the browser directly; any other context takes the branch below,
        // which needs a new task.
        if (context instanceof Activity) {
            SPUniqueBizServiceHelper.startWalletBrowserInner((Activity) context, browserParams, null, 0);
        } else {
            SPOpenWalletBrowserService browserService = new SPOpenWalletBrowserService(browserParams, null, 0);
            // The same hashCode is the registry key here and the KEY_SERVICE_INSTANCE extra below;
            // the two must match for the extra to point at this instance.
            SPServiceHelper.putServiceInstance(SPUniqueBizServiceHelper.SERVICE_KEY_OPEN_BROWSER_SERVICE, browserService.hashCode(), browserService);
            Intent intent = new Intent(context, SPHybridActivity.class);
            intent.putExtra("KEY_SERVICE_INSTANCE", browserService.hashCode());
            // Needed because a non-Activity context has no task to start the activity in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 收银台 WebView：带会话 cookie 加载 url（url 须在白名单内）
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createWebView(Activity activity, String url, String jSessionId) {
        SPCustomWebView webView = new SPCustomWebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Every load fetches from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUserAgentString(settings.getUserAgentString() + " SDPWebView");
        // The first load goes through reload, so a URL outside the white list returns a blank
        // WebView with no cookie set.
        reload(webView, url, jSessionId);
        return webView;
    }

    /**
     * 设置会话 cookie 后（重新）加载 url；不在白名单内的 url 不加载
     */
    public static void reload(WebView webView, String url, String jSessionId) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Checked before any cookie is written, so the session id is only set for white-listed
            // hosts.
            if (!checkDomain(url)) {
                SPLog.w("SDPHybrid", "url not in white list: " + url);
                return;
            }
        } catch (URISyntaxException e) {
            SPLog.w("SDPHybrid", e);
            return;
        }
        // The cookie is set before loadUrl so that the first request already carries it.
        setSessionCookie(url, jSessionId);
        webView.loadUrl(url);
    }

    /**
     * 会话 id：cookie 串（如 "JSESSIONID=abc; Path=/"）取 JSESSIONID 的值，否则视为 id 本身
     */
    public static String getJSessionId(String jSessionId) {
        // Null or empty gives "", which setSessionCookie treats as nothing to write.
        if (TextUtils.isEmpty(jSessionId)) {
            return "";
        }
        // Example: for "JSESSIONID=abc; Path=/" the first part has '=' at index 10 and a matching
        // name, so "abc" is returned.
        for (String part : jSessionId.split(";")) {
            String item = part.trim();
            int index = item.indexOf('=');
            if (index > 0 && JSESSIONID.equalsIgnoreCase(item.substring(0, index).trim())) {
                return item.substring(index + 1).trim();
            }
        }
        // No JSESSIONID pair was found: a string with any '=' is another cookie and gives "" (e.g.
        // "Path=/"), while a bare "abc" is taken as the id.
        return jSessionId.contains("=") ? "" : jSessionId.trim();
    }

    /**
     * 收银台页面内的跳转：白名单内的 http(s) 带会话 cookie 由 WebView 继续加载；
     * 其他网页拦下不加载；其他协议（如 tel:、第三方应用）交给系统打开
     */
    public static boolean shouldOverrideUrlLoading(WebView view, String url, String jSessionId) {
        // True tells the WebView not to load the URL itself; an empty URL is swallowed.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.toLowerCase();
        // Only web URLs go through the white list; a listed one returns false, so the WebView
        // keeps loading it with the cookie already set.
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            try {
                if (checkDomain(url)) {
                    setSessionCookie(url, jSessionId);
                    return false;
                }
            } catch (URISyntaxException e) {
                SPLog.w("SDPHybrid", e);
            }
            // Web URLs that are outside the list or cannot be parsed are blocked and not handed to
            // any other app.
            return true;
        }
        try {
            // Any other scheme goes to the system as a VIEW intent; if no app takes it, the
            // exception is logged and the URL is still consumed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            SPLog.w("SDPHybrid", e);
        }
        return true;
    }

    private static void setSessionCookie(String url, String jSessionId) {
        String id = getJSessionId(jSessionId);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // setAcceptCookie applies to every WebView in the app, not only to this load.
            cookieManager.setAcceptCookie(true);
            // Written with no path, domain or expiry attributes, which makes it a session cookie
            // for this URL.
            cookieManager.setCookie(url, JSESSIONID + "=" + id);
        } catch (Exception e) {
            // On failure, the caller still loads the URL, only without the cookie.
            SPLog.w("SDPHybrid", e);
        }
    }
}
