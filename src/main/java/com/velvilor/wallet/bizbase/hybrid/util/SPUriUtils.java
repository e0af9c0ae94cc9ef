/*
 * Builds a URL by parsing a JSON object string and adding each of its top-level keys as a query
 * parameter to the given URL, keeping any query the URL already has.
 */
package com.velvilor.wallet.bizbase.hybrid.util;

import android.net.Uri;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uri 拼接
 */
public class SPUriUtils {

    /**
     * 把 params（JSON 对象字符串）中的键值追加为 url 的 query 参数；params 为空或不是 JSON 时原样返回 url
     */
    public static String makeHttpUri(String url, String params) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            return url;
        }
        try {
            JSONObject json = new JSONObject(params);
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, json.optString(key));
            }
            return builder.build().toString();
        } catch (JSONException e) {
            SPLog.w("SDPHybrid", e);
            return url;
        }
    }
}
