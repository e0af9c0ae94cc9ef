/*
 * Holds the user id and token that authorise wallet calls, plus optional string extras looked up
 * by key; isValid requires both the id and the token to be non-empty.
 */
package com.velvilor.wallet.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 鉴权信息类
 */
public class SPAuthInfo {
    private String mUhid;
    private String mUserToken;
    private Map<String, String> mExtras;

    private SPAuthInfo() {
    }

    public SPAuthInfo(String uhid, String userToken) {
        mUhid = uhid;
        mUserToken = userToken;
    }

    public SPAuthInfo(String uhid, String userToken, Map<String, String> extras) {
        mUhid = uhid;
        mUserToken = userToken;
        // The map is stored as given, so putExtra later writes into the caller's map.
        mExtras = extras;
    }

    /**
     * 检查鉴权信息是否有效
     *
     * @return 鉴权信息是否有效
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mUhid) && !TextUtils.isEmpty(mUserToken);
    }

    /**
     * 放置约定之外的其他扩展鉴权信息
     *
     * @param key
     * @param value
     */
    public void putExtra(String key, String value) {
        // Empty keys or values are dropped silently, and the map is created on the first accepted
        // put.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }
        mExtras.put(key, value);
    }

    /**
     * 获取约定之外的扩展信息
     *
     * @param key
     * @return
     */
    public String getStringExtra(String key) {
        if (mExtras != null) {
            return mExtras.get(key);
        }
        return null;
    }

    public String getUhid() {
        return mUhid;
    }

    public String getUserToken() {
        return mUserToken;
    }
}
