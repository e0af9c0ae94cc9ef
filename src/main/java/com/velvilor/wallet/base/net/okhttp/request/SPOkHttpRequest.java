/*
 * Wraps construction of an OkHttp Request behind builder classes. A subclass builder collects the
 * URL, tag, headers and flags. The constructor copies these into mUserInfo, which it attaches as
 * the OkHttp request tag, and sets the URL and headers on mBuilder. generateRequest then asks the
 * subclass for a body and uses it to finish the request with the right method. build() wraps the
 * request in SPOkHttpNetCallImpl, which sends it.
 */
package com.velvilor.wallet.base.net.okhttp.request;

import android.text.TextUtils;

import com.velvilor.wallet.base.net.okhttp.SPOkHttpNetCallImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Description：对Http请求进行的封装，降低修改和迁移成本。
 **/
public abstract class SPOkHttpRequest {
    /**
     * 每个请求发送出去的时候都携带的用户信息
     */
    protected Map<String, Object> mUserInfo = new HashMap<>();

    /**
     * 提供一个Builder
     */
    protected Request.Builder mBuilder = new Request.Builder();

    protected String mUrl;

    /**
     * Holds the builder's map by reference, not a copy.
     */
    protected Map<String, String> mHeaders;

    /**
     * 通过url、tag、headers去构建一个OkHttpRequest
     */
    protected SPOkHttpRequest(SPOkHttpRequestBuilder builder) {
        mUrl = builder.url;

        mHeaders = builder.headers;

        // 每个请求发送出去的时候都携带的用户信息
        if (builder.tag != null) {
            // The tag key is added only when a tag was given, but the four flag keys below are
            // always present, each defaulting to false.
            mUserInfo.put("KEY_REQUEST_TAG", builder.tag);
        }
        mUserInfo.put("KEY_REQUEST_NEED_ENCRYPT", builder.isReqNeedEncrypt);
        mUserInfo.put("KEY_RESPONSE_NEED_DECRYPT", builder.isRespNeedDecrypt);
        mUserInfo.put("KEY_HTTP_RAW", builder.isRawHTTP);
        mUserInfo.put("KEY_REQUEST_SHOULD_CACHE", builder.shouldCache);
        if (!TextUtils.isEmpty(builder.reqNameIdentity)) {
            mUserInfo.put("KEY_REQUEST_NAME_ID", builder.reqNameIdentity);
        }
        // The cache identity is stored only when caching is on, and it may still be null.
        if (builder.shouldCache) {
            mUserInfo.put("KEY_REQUEST_CACHE_IDENTITY", builder.cacheIdentity);
        }

        // The null check runs after mUserInfo is filled. Request.Builder.url also throws
        // IllegalArgumentException for a string that is not an HTTP or HTTPS URL.
        if (mUrl == null) {
            throw new IllegalArgumentException("url can not be null.");
        }

        // 设置url，并把用户信息作为tag
        mBuilder.url(mUrl).tag(mUserInfo);

        Headers.Builder headerBuilder = new Headers.Builder();
        // Headers are set only when the map is non-empty. headers() then replaces any headers
        // already on mBuilder with this set.
        if (mHeaders != null && !mHeaders.isEmpty()) {
            for (String key : mHeaders.keySet()) {
                headerBuilder.add(key, mHeaders.get(key));
            }
            mBuilder.headers(headerBuilder.build());
        }
    }

    /**
     * 生成okhttp中的Request对象
     */
    public Request generateRequest() {
        // The body is built first, because subclasses such as SPPostStringRequest need it to set
        // the method in buildRequest.
        RequestBody requestBody = buildRequestBody();

        return buildRequest(requestBody);
    }

    /**
     * 构建出RequestBody，有些Request没有RequestBody，比如SPGetRequest，SPPostStringRequest就有
     */
    protected abstract RequestBody buildRequestBody();

    /**
     * 在构建RequestBody与Request后，关联为Request
     */
    protected abstract Request buildRequest(RequestBody requestBody);

    /**
     * 返回SPOkHttpNetCallImpl，用于发送同步或异步请求
     */
    public SPOkHttpNetCallImpl build() {
        return new SPOkHttpNetCallImpl(this);
    }

    /**
     * Returns the live map that is also the request tag, so changes made through it are seen by
     * anything reading the tag.
     */
    public Map<String, Object> getUserInfo() {
        return mUserInfo;
    }

    /**
     * OKHttp请求Builder类
     *
     * @param <T> 具体的Builder类型
     */
    public static abstract class SPOkHttpRequestBuilder<T extends SPOkHttpRequestBuilder> {
        protected String url;
        protected Object tag;
        protected Map<String, String> headers;
        protected boolean shouldCache;
        protected boolean isReqNeedEncrypt;
        protected boolean isRespNeedDecrypt;
        protected boolean isRawHTTP;
        protected String cacheIdentity;
        protected String reqNameIdentity;

        public T url(String url) {
            this.url = url;
            // The cast is unchecked and holds only if each subclass passes its own type as T, as
            // SPGetRequestBuilder and SPPostStringBuilder do.
            return (T) this;
        }

        public T tag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T headers(Map<String, String> headers) {
            this.headers = headers;
            return (T) this;
        }

        /**
         * The map is created lazily as a LinkedHashMap, so headers keep the order they were added.
         * If headers() was called earlier, entries go into the caller's map, and a later headers()
         * call discards any added entries.
         */
        public T addHeader(String key, String val) {
            if (this.headers == null) {
                headers = new LinkedHashMap<>();
            }
            headers.put(key, val);
            return (T) this;
        }

        public T shouldCache(boolean isShouldCache) {
            this.shouldCache = isShouldCache;
            return (T) this;
        }

        public T isReqNeedEncrypt(boolean isReqNeedEncrypt) {
            this.isReqNeedEncrypt = isReqNeedEncrypt;
            return (T) this;
        }

        public T isRespNeedDecrypt(boolean isRespNeedDecrypt) {
            this.isRespNeedDecrypt = isRespNeedDecrypt;
            return (T) this;
        }

        public T isRawHTTP(boolean isRawHTTP) {
            this.isRawHTTP = isRawHTTP;
            return (T) this;
        }

        public T cacheIdentity(String cacheIdentity) {
            this.cacheIdentity = cacheIdentity;
            return (T) this;
        }

        public T reqNameIdentity(String reqNameIdentity) {
            this.reqNameIdentity = reqNameIdentity;
            return (T) this;
        }

        public abstract SPOkHttpNetCallImpl build();
    }
}
