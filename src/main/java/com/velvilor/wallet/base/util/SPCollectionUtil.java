/*
 * Serializes parameter maps into strings. One form sorts keys and joins them with caller-given
 * separators. The other builds a URL-encoded query string.
 */
package com.velvilor.wallet.base.util;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SPCollectionUtil {

    /**
     * Keys are sorted in natural String order; {b:2, a:1} with "=" and "&" gives "a=1&b=2", and an
     * empty map gives "".
     */
    public static String joinSortedKeyValue(Map<String, Object> params, String joinKeyAndValue, String joinLine) {
        String ret = "";
        List<String> sortedKey = new ArrayList(params.keySet());
        Collections.sort(sortedKey);
        for (int i = 0; i < sortedKey.size(); i++) {
            String key = sortedKey.get(i);
            Object value = params.get(key);
            if (i == sortedKey.size() - 1) {
                ret += key + joinKeyAndValue + value.toString();
            } else {
                // Concatenation prints a null value as "null" here, while the last entry calls
                // toString() directly.
                ret += key + joinKeyAndValue + value + joinLine;
            }
        }
        return ret;
    }

    /**
     * Keeps the map's own iteration order; null params give "".
     */
    public static String joinRequestParams(Map<String, Object> params) {
        String ret = "";
        if (params != null) {
            StringBuilder result = new StringBuilder();
            Iterator<String> iter = params.keySet().iterator();
            String key, value;
            int i = 0;
            while (iter.hasNext()) {
                // Adds '&' before each entry after the first, using the count of entries visited.
                if (i > 0) {
                    result.append("&");
                }
                key = iter.next();
                Object rawValue = params.get(key);
                value = rawValue == null ? null : rawValue.toString();
                try {
                    key = URLEncoder.encode(key, "UTF-8");
                    // A null value is encoded as empty, giving "key=".
                    if (value == null) {
                        value = "";
                    }
                    value = URLEncoder.encode(value, "UTF-8");
                    result.append(key + "=" + value);
                } catch (UnsupportedEncodingException e) {
                    SPLog.d("NET_TAG", e.getMessage());
                }
                i++;
            }
            ret = result.toString();
        }
        return ret;
    }
}
