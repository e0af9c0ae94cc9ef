package com.velvilor.wallet.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velvilor.wallet.base.appertizers.SPLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON through one shared Gson.
 */
public final class SPJsonUtil {

    /**
     * A Gson instance is thread-safe, so one is shared by all callers.
     */
    private static final Gson GSON = new Gson();

    private SPJsonUtil() {
    }

    public static String toJson(Object object) {
        // A null object gives the text "null".
        return GSON.toJson(object);
    }

    /**
     * @return the parsed object, or null when the text is empty or does not parse
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            SPLog.w("JSON", "Parse " + clazz.getSimpleName() + " failed: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * A JSONObject holding the map's entries; null values are left out.
     */
    public static JSONObject hashMap2JsonObject(Map<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                try {
                    // JSONObject.put drops the key for a null value. A NaN or infinite number
                    // throws JSONException, so that entry is skipped.
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    SPLog.w("JSON", e);
                }
            }
        }
        return jsonObject;
    }
}
