/*
 * Builds GET requests with no body. Its builder folds the parameter map into the URL as a query
 * string, then the base class constructor reads that URL. buildRequest switches the shared
 * Request.Builder to GET.
 */
package com.velvilor.wallet.base.net.okhttp.request;

import android.net.Uri;

import com.velvilor.wallet.base.net.okhttp.SPOkHttpNetCallImpl;

import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Description：GET请求
 **/
public final class SPGetRequest extends SPOkHttpRequest {
    public SPGetRequest(SPGetRequestBuilder builder) {
        super(builder);
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A GET has no body, so null is returned, and buildRequest ignores its argument.
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return mBuilder.get().build();
    }

    /**
     * GET请求Builder类
     */
    public static final class SPGetRequestBuilder
            extends SPOkHttpRequest.SPOkHttpRequestBuilder<SPGetRequestBuilder> {
        private Map<String, String> params;

        public SPGetRequestBuilder params(Map<String, String> _params) {
            params = _params;
            return this;
        }

        private String appendParams(String url, Map<String, String> params) {
            if (url == null || params == null || params.isEmpty()) {
                return url;
            }

            Uri.Builder builder = Uri.parse(url).buildUpon();

            Set<String> keys = params.keySet();

            for (String key : keys) {
                builder.appendQueryParameter(key, params.get(key));
            }

            return builder.build().toString();
        }

        @Override
        public SPOkHttpNetCallImpl build() {
            if (params != null) {
                // The URL is rewritten in the builder itself before the constructor runs, because
                // the SPOkHttpRequest constructor reads builder.url.
                this.url = appendParams(this.url, params);
            }

            return new SPGetRequest(this).build();
        }
    }
}
