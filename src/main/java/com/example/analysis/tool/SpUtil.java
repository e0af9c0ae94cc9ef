/*
 * Wraps one SharedPreferences file, named after the app's package and opened in private mode,
 * behind a lazily created singleton. putData and getData choose the typed accessor from the
 * runtime type of the value or default passed in.
 */
package com.example.analysis.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static SpUtil sSpUtil;

    private SharedPreferences mPreferences;

    private SpUtil(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);

    }

    public static SpUtil getInstance(Context context) {
        // The first context passed in builds the instance; later calls return it and ignore their
        // context.
        if (sSpUtil == null) {
            sSpUtil = new SpUtil(context);
        }
        return sSpUtil;
    }

    /**
     * 允许存的数据类型：Boolean、String、Integer、Long、Float
     *
     * @param key  键
     * @param data 值
     */
    public void putData(String key, Object data) {
        // Each call opens its own editor and saves with apply, which writes in the background. A
        // null value or any other type, such as Double, is silently not stored.
        if (data instanceof Boolean) {
            mPreferences.edit().putBoolean(key, (Boolean) data).apply();
        } else if (data instanceof String) {
            mPreferences.edit().putString(key, (String) data).apply();
        } else if (data instanceof Integer) {
            mPreferences.edit().putInt(key, (Integer) data).apply();
        } else if (data instanceof Long) {
            mPreferences.edit().putLong(key, (Long) data).apply();
        } else if (data instanceof Float) {
            mPreferences.edit().putFloat(key, (Float) data).apply();
        }
    }

    /**
     * 类型转换：
     *
     * @param key
     * @param defValue
     * @param <T>
     * @return
     */
    public <T> T getData(String key, T defValue) {
        // The branch follows defValue, so getData(key, "") reads a String, and a null or
        // unsupported default returns null without reading. A value stored under another type
        // makes the SharedPreferences getter throw ClassCastException.
        if (defValue instanceof Boolean) {
            return (T) Boolean.class.cast(mPreferences.getBoolean(key, (Boolean) defValue));
        } else if (defValue instanceof String) {
            return (T) String.class.cast(mPreferences.getString(key, (String) defValue));
        } else if (defValue instanceof Integer) {
            return (T) Integer.class.cast(mPreferences.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.class.cast(mPreferences.getLong(key, (Long) defValue));
        } else if (defValue instanceof Float) {
            return (T) Float.class.cast(mPreferences.getFloat(key, (Float) defValue));
        } else {
            return null;
        }
    }
}
