/*
 * Merges a URL's query parameters and an H5 JSON object into one Bundle of strings, used to open a
 * native page.
 */
package com.velvilor.wallet.bizbase.hybrid.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid 跳转 Native 时的参数处理
 */
public class SPHybridUtil {

    /**
     * 把 url 的 query 参数和 H5 传来的 params（JSON 对象字符串）放进 Bundle，params 同名时覆盖 query；
     * 都没有时返回 null
     */
    public static Bundle getBundle(String url, String params) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                // Opaque URIs such as mailto: links have no query, and getQueryParameterNames
                // would throw for them, so they are skipped.
                if (uri.isHierarchical()) {
                    Set<String> names = uri.getQueryParameterNames();
                    for (String name : names) {
                        // getQueryParameter decodes the value and returns the first one when a
                        // name repeats.
                        bundle.putString(name, uri.getQueryParameter(name));
                    }
                }
            } catch (Exception e) {
                SPLog.w("SDPHybrid", e);
            }
        }
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns every value into text: for example, {"amt":1.5} gives "1.5",
                    // and a nested object gives its JSON. Invalid JSON is logged and the query
                    // values are kept.
                    bundle.putString(key, json.optString(key));
                }
            } catch (JSONException e) {
                SPLog.w("SDPHybrid", e);
            }
        }
        return bundle.isEmpty() ? null : bundle;
    }
}
