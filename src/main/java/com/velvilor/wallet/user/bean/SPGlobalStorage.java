/*
 * Process-wide key/value store through which screens hand strings to each other, plus a separate
 * channel slot. getStorage lazily creates the single instance, so every caller shares the same
 * map.
 */
package com.velvilor.wallet.user.bean;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * @method用于全局数据传递
 */
public class SPGlobalStorage {
    private static volatile SPGlobalStorage mGlobalStorage;
    private HashMap<String, String> mGlobal;
    private static Object LOCK = new Object();
    private String h5ActivityChannel;

    public static SPGlobalStorage getStorage() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (mGlobalStorage == null) {
            synchronized (LOCK) {
                if (mGlobalStorage == null) {
                    mGlobalStorage = new SPGlobalStorage();
                }
            }
        }
        return mGlobalStorage;
    }

    private SPGlobalStorage() {
        mGlobal = new HashMap<>();
    }

    /**
     * Returns null for a null or empty key array; otherwise every requested key appears in the
     * result, with null for keys never stored.
     */
    public HashMap<String, String> getData(String[] keys) {
        if (keys == null || keys.length <= 0) {
            return null;
        }
        HashMap<String, String> data = new HashMap<>();
        for (String key : keys) {
            data.put(key, mGlobal.get(key));
        }
        return data;
    }

    public String getData(String key) {
        return TextUtils.isEmpty(key) ? null : mGlobal.get(key);
    }

    /**
     * A null or empty channel is ignored and "" is returned, leaving any earlier channel in place.
     */
    public String setChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        h5ActivityChannel = channel;
        return h5ActivityChannel;
    }

    public String getH5ActivityChannel() {
        return TextUtils.isEmpty(h5ActivityChannel) ? "" : h5ActivityChannel;
    }

    /**
     * Reads, then removes, so a second call with the same key returns null.
     */
    public String getDataRemove(String key) {
        if (!TextUtils.isEmpty(key)) {
            String value = mGlobal.get(key);
            mGlobal.remove(key);
            return value;
        }
        return null;
    }

    public void setData(HashMap<String, String> data) {
        if (data == null) {
            return;
        }
        mGlobal.putAll(data);
    }

    /**
     * 同时给多个key赋值，key|value为一组，参数的数量必须为2的倍数
     */
    public void setData(String... data) {
        // Arguments are key, value pairs: ("a","1","b","2") stores two entries, while three
        // arguments throw before anything is stored.
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        String key;
        String value;
        for (int i = 0; i < data.length; i += 2) {
            key = data[i];
            value = data[i + 1];
            mGlobal.put(key, value);
        }
    }
}
