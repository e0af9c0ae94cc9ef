/*
 * Static helpers shared by the OkHttp layer: two media types, a per-thread string slot for
 * interceptors, and a check for a raw-mode flag in a request's tag map.
 */
package com.velvilor.wallet.base.net.okhttp;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;

public final class SPOkHttpHelper {
    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Holds one value per thread, so a value set on one thread is not seen by an interceptor
     * running on another.
     */
    private static ThreadLocal<String> mThreadLocal = new ThreadLocal<>();

    public static ThreadLocal<String> getInterceptorThreadLocal() {
        return mThreadLocal;
    }

    /**
     * True only when the tag is a Map whose "KEY_HTTP_RAW" entry is Boolean true; a missing tag, a
     * non-Map tag, an absent key or a non-Boolean value all give false.
     */
    public static boolean isRawHTTP(Request request) {
        Object tag = request.tag();
        if (tag instanceof Map) {
            Object rawHttpTag = ((Map) tag).get("KEY_HTTP_RAW");
            if (rawHttpTag instanceof Boolean) {
                return (Boolean) rawHttpTag;
            }
        }
        return false;
    }
}
