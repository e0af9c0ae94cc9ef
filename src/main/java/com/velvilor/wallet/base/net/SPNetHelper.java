/*
 * Shared constants for the network layer (HTTP method names, log tag, keys and error codes), plus
 * helpers for the general error-code list and for tag-based cancellation.
 */
package com.velvilor.wallet.base.net;

import com.velvilor.wallet.base.net.okhttp.SPOkHttpUtils;
import com.velvilor.wallet.home.code.bean.SPNewResponseCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Net helper
 */
public class SPNetHelper {

    /**
     * 操作类型
     */
    public static class METHOD {
        /**
         * generateBuilder compares these case-insensitively against the request's method.
         */
        public static final String GET = "GET";
        public static final String POST = "POST";
    }

    //net log
    public static final String TAG_NET = "NET";

    //action
    public static final String ACTION_TOKEN_INVALID = "ACTION_TOKEN_INVALID";

    /**
     * keys
     */
    public static final String KEY_REQUEST_CACHE_IDENTITY = "KEY_REQUEST_CACHE_IDENTITY";
    public static final String KEY_REQUEST_NAME_ID = "KEY_REQUEST_NAME_ID";
    public static final String KEY_REQUEST_NEED_ENCRYPT = "KEY_REQUEST_NEED_ENCRYPT";
    public static final String KEY_RESPONSE_NEED_DECRYPT = "KEY_RESPONSE_NEED_DECRYPT";
    public static final String KEY_REQUEST_TAG = "KEY_REQUEST_TAG";
    public static final String KEY_REQUEST_SHOULD_CACHE = "KEY_REQUEST_SHOULD_CACHE";
    public static final String KEY_HTTP_RAW = "KEY_HTTP_RAW";
    public static final String KEY_REQUEST_FAIL_REASON = "KEY_REQUEST_FAIL_REASON";

    /**
     * 新接口错误码
     */
    public static final String SERVER_CODE_TOKEN_INVALID = "10006";
    public static final String SERVER_CODE_VERSION_INVALID = "10008";

    /**
     * 请求失败
     */
    public static final String CODE_REQUEST_FAILED = "90001";
    public static final String CODE_REQUEST_NETWORK_UNAVAILABLE = "90002";
    public static final String CODE_RESPONSE_PARSE_NULL_RESP = "90003";
    public static final String CODE_RESPONSE_CATCH_ERROR = "90004";

    /**
     * Builds a new mutable list on each call holding the token-invalid code and the login-expired
     * code from SPNewResponseCode, so callers may change it freely.
     */
    public static List<String> getGeneralNetErrorCodeList() {
        List<String> list = new ArrayList<>();
        list.add(SERVER_CODE_TOKEN_INVALID);
        list.add(SPNewResponseCode.LOGIN_EXPIRED.getCode());
        return list;
    }

    /**
     * Delegates to the SPOkHttpUtils singleton; pass the same object given to setTag, which
     * generateBuilder forwards to the builder's tag.
     */
    public static void cancelTag(Object tag) {
        SPOkHttpUtils.getInstance().cancelTag(tag);
    }

}
