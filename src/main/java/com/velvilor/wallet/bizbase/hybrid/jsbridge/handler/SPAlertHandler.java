/*
 * Handles the Alert bridge call by passing the title, the message and up to two button texts to
 * SPHybridInterface.alert. An error reply is sent only when the argument is missing, is not JSON,
 * or has a button entry that is not an object. On success no reply is sent here.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示框<br />
 * <code>Alert({"title": "提示标题", "message": "提示信息", "buttons": [{"text": "按钮1"}, {"text": "按钮2"}]})
 */
public class SPAlertHandler extends SPBaseHandler {

    public SPAlertHandler(SPHybridInterface payInterface) {
        super(payInterface);
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        // The base request must run first, because it sets mDataJson and mCallback.
        super.request(obj, cb);

        if (mDataJson != null) {
            String title = mDataJson.optString("title");
            String message = mDataJson.optString("message");
            JSONArray buttons = mDataJson.optJSONArray("buttons");
            try {
                String cancelText = "";
                String okText = "";

                // With one button, its text becomes cancelText. With two, the first becomes
                // cancelText and the second okText. Zero or more than two buttons leave both texts
                // empty.
                if (buttons != null && buttons.length() == 1) {
                    cancelText = getButtonText(buttons.getJSONObject(0));
                } else if (buttons != null && buttons.length() == 2) {
                    cancelText = getButtonText(buttons.getJSONObject(0));
                    okText = getButtonText(buttons.getJSONObject(1));
                }

                // The arguments are passed in the order title, message, cancelText, okText.
                mHybridInterface.alert(title, message, cancelText, okText);

                // Returning skips the error reply. getJSONObject throws JSONException when an
                // entry is not an object, and that case reaches callbackError.
                return;
            } catch (JSONException e) {
                // do nothing
            }
        }

        // 异常
        callbackError();
    }

    /**
     * Gives "" for a null object or a missing text key.
     */
    private String getButtonText(JSONObject json) {
        return json != null ? json.optString("text") : "";
    }
}
