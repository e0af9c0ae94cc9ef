package com.velvilor.wallet.pay.business;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result handed back to the app that asked the wallet for something; mWhat names the request
 * ("pay"), mRetCode/mRetMsg the outcome and mData the result details as JSON text.
 */
public class SPWalletSDKResp {
    public String mWhat;
    public int mRetCode;
    public String mRetMsg;
    public String mData;
    /**
     * Set when the request came from an H5 page of the calling app.
     */
    public boolean fromLxH5;

    public SPWalletSDKResp(String what) {
        this.mWhat = what;
    }

    /**
     * A result is only delivered when it says what it answers.
     */
    public boolean isValid() {
        // Only mWhat is checked; an empty mData still counts as valid.
        return !TextUtils.isEmpty(mWhat);
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        // A null value removes its key, so a null mRetMsg or mData leaves "retmsg" or "data" out
        // of the text.
        try {
            json.put("what", mWhat);
            json.put("retcode", mRetCode);
            json.put("retmsg", mRetMsg);
            json.put("data", mData);
            json.put("fromLxH5", fromLxH5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
