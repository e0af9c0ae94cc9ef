/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. Most of them forward a
 * fixed event name, sometimes with a string payload, to the SPIJSEventCallback given at
 * construction, and that callback performs the action. The others act directly: getUserInfo
 * returns a JSON string of user and device data, push and openNativeAppForCMB start intents from
 * the held Activity, and pop finishes that Activity. sign and getVersion return their values
 * synchronously to the page.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.pay.utils.SPSignUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Javascript调Native用方法（类JavascriptInterface）
 */
public class SPJSBridge {
    /**
     * Context for starting intents and the Activity that pop finishes.
     */
    private Activity mActivity;
    /**
     * Receives every event-style call. It must be non-null, because the event methods call it
     * without a check.
     */
    private SPIJSEventCallback callback;

    public SPJSBridge(Activity activity, SPIJSEventCallback callback) {
        mActivity = activity;
        this.callback = callback;
    }

    /**
     * 认证证件信息
     */
    @JavascriptInterface
    public void verifyIdentity() {
        // The event name is the only thing that tells the callback which action was requested.
        // Here the payload is null.
        this.callback.event("certification", null);
    }

    /**
     * 增加银行卡
     */
    @JavascriptInterface
    public void verifyMoreBankCard() {
        this.callback.event("add_card", null);
    }

    /**
     * 获取手机认证
     */
    @JavascriptInterface
    public void verifyPhoneNum() {
        this.callback.event("authentication_phone", null);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Any exception while building the object is caught, and the page receives an empty string
        // instead of JSON.
        try {
            JSONObject obj = new JSONObject();

            // User fields are added only when the auth service reports a user. The device and app
            // fields below are added in every case.
            SPIUser user = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if (user != null) {
                // The same uhid is written under both uhId and uhid, so a page can read either
                // key.
                obj.put("uhId", user.getUhid());
                obj.put("uhid", user.getUhid());
                obj.put("wallet_token", user.getThirdToken());

                // The out token is likewise written under two keys, wifi_token and outToken.
                obj.put("wifi_token", user.getOutToken());
                obj.put("outToken", user.getOutToken());

                obj.put("lxToken", user.getStringExtra("lx_token"));
                obj.put("lxDev", SPHostAppInfoHelper.getLXEnv());     //（动态环境参数）
                obj.put("tokenAppId", SPHostAppInfoHelper.getTokenAppId());
            }

            // tokenAppId is put again outside the user block so it is present even without a user.
            // With a user present, put replaces the earlier value with the same value.
            obj.put("tokenAppId", SPHostAppInfoHelper.getTokenAppId());
            obj.put("sourceApp", SPHostAppInfoHelper.getAppId());
            // The dhid value is stored under both dhId and deviceInfo.
            obj.put("dhId", SPHostAppServiceProxy.getInstance().getDhid());
            obj.put("deviceInfo", SPHostAppServiceProxy.getInstance().getDhid());
            obj.put("app_os_type", "Android");
            obj.put("imei", SPHostAppServiceProxy.getInstance().getIMEI());
            obj.put("wifiAppId", SPHostAppInfoHelper.getTokenAppId());
            obj.put("app_device_info", SPHostAppServiceProxy.getInstance().getMacAddress());
            obj.put("os_version", Build.VERSION.RELEASE);
            obj.put("app_id", SPHostAppInfoHelper.getAppletId());
            // This version string is also hard-coded in getVersion, so the two must be changed
            // together.
            obj.put("app_version", "1.0.16");

            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);

            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解除绑定银行卡
     */
    @JavascriptInterface
    public void cardUnbind() {
        this.callback.event("unbind_card", null);
    }

    /**
     * 解绑界面关闭
     */
    @JavascriptInterface
    public void closeUnbind() {
        this.callback.event("unbind_close", null);
    }

    /**
     * 浏览器打开URL
     */
    @JavascriptInterface
    public void openWebPageForWifiBrower(String url) {
        // The URL travels to the callback as the event payload.
        this.callback.event("open_wifi_browser", url);
    }


    @JavascriptInterface
    public void openNativeAppForCMB(String url) {
        startCMBApp(mActivity, url);
    }

    /**
     * 获取渠道号
     */
    @JavascriptInterface
    public String getWIFIChannel() {
        // The channel id from the host service proxy is returned straight to the page.
        return SPHostAppServiceProxy.getInstance().getChannelId();
    }

    /**
     * 跳转到指定url
     *
     * @param url
     */
    @JavascriptInterface
    public void push(String url) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // URLs starting with http, which includes https, open through SPWebUtil.startBrowser. URLs
        // starting with wifikey are sent as a VIEW intent. Any other URL is ignored without
        // notice.
        if (url.startsWith("http") || url.startsWith("https")) {
            SPWebUtil.startBrowser(mActivity, url);
        } else if (url.startsWith("wifikey")) {
            Uri uri = Uri.parse(url);
            // If no activity handles the URI, startActivity throws ActivityNotFoundException.
            Intent callIntent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(callIntent);
        }

    }

    /**
     * 输入支付密码
     */
    @JavascriptInterface
    public void checkPassword() {
        this.callback.event("check_pwd", null);
    }

    @JavascriptInterface
    public void pop() {
        // Finishes the held Activity only when one was supplied.
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    /**
     * 关闭浏览器
     *
     */
    @JavascriptInterface
    public void closeBrowser() {
        this.callback.event("close_browser", null);
    }

    /**
     * 登录认证
     */
    @JavascriptInterface
    public void authLogin() {
        this.callback.event("auth_login", null);
    }

    /**
     * 获取登录参数
     */
    @JavascriptInterface
    public void getParms(String params) {
        // The params string goes to the callback unchanged as the payload.
        this.callback.event("get_parms", params);
    }

    /**
     * 支付结果通知
     *
     * @param result
     * @param params
     */
    @JavascriptInterface
    public void notifyResult(String result, String params) {
        // The payload joins result and params with "&". For example, "success" and "a=1" give
        // "success&a=1". A null argument is appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(result).append("&")
                .append(params);
        this.callback.event("notify_result", sb.toString());
    }

    /**
     * 同意协议
     */
    @JavascriptInterface
    public void agree() {
        this.callback.event("real_name_agree", null);
    }

    /**
     * Returns quietly when there is no Context.
     */
    private void startCMBApp(Context context, String url) {
        if (context == null) {
            return;
        }
        if (url.startsWith("cmbmobilebank://") && isCMBAppInstalled(context)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the intent start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private boolean isCMBAppInstalled(Context context) {
        // Scans every listed package for the exact package name, and a null list counts as not
        // installed. On Android 11 and later, the list holds only packages visible to this app.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; packages != null && i < packages.size(); i++) {
            if ("cmb.pb".equals(packages.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 签名
     * @param data
     * @param storeID
     */
    @JavascriptInterface
    public String sign(String data, String storeID) {
        // The result of SPSignUtils goes straight back to the calling JavaScript.
        return SPSignUtils.sign(data, storeID);
    }

    /**
     * 获取版本
     */
    @JavascriptInterface
    public String getVersion() {
        // This value must match app_version in getUserInfo.
        return "1.0.16";
    }
}
