/*
 * Declares the native actions that a hybrid page can request. Each handler parses its JSON
 * argument and calls one of these methods. The implementation decides what to show and whether to
 * reply to the page.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge;

import org.json.JSONObject;

/**
 * Javascript调用Native接口方法
 */
public interface SPHybridInterface {

    public void login();

    /**
     * SPPushHandler passes finish as true only when the JSON value is 1. Missing string keys
     * arrive as empty strings.
     */
    public void push(String url, String title, String params, boolean finish);

    /**
     * SPPopHandler passes its index here, which defaults to 1 and is not range-checked.
     */
    public void pop(int layer);

    public void loading(boolean show);

    public void shortcut(String action, String title, String iconUrl, String params);

    /**
     * SPDropDownHandler passes -1 for open or show when the key is absent or not numeric.
     */
    public void dropDownRefresh(int open, String callback, int show);

    public void toast(String message, int duration);

    public void alert(String title, String message, String okText, String cancelText);

    public void setLeftBtn(SPHybridButtonModel model);

    public void setRightBtn(SPHybridButtonModel model);

    public void openApp(String action, String url1, String url2);

    public void pay(JSONObject orderInfo);

    public void getWalletInfo();

    public void getUserInfo();

    public void setTitle(int hide, String title);
}
