/*
 * Builds POST requests whose body is a single string. The media type defaults to
 * application/x-www-form-urlencoded when none is given. The base constructor sets the URL, tag and
 * headers first, and buildRequestBody and buildRequest then wrap the content and set POST.
 */
package com.velvilor.wallet.base.net.okhttp.request;

import com.velvilor.wallet.base.net.okhttp.SPOkHttpNetCallImpl;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Description：post请求，content为字符串
 **/
public final class SPPostStringRequest extends SPOkHttpRequest {
    private static MediaType MEDIA_TYPE_FORM_URLENCODED = MediaType.parse(
            "application/x-www-form-urlencoded");
    private String content;
    private MediaType mediaType;

    /**
     * Only SPPostStringBuilder can create this, and super runs first, so a null URL is reported
     * before a null content.
     */
    private SPPostStringRequest(SPPostStringBuilder builder) {
        super(builder);

        this.content = builder.content;
        this.mediaType = builder.mediaType;

        if (this.content == null) {
            throw new IllegalArgumentException("the content can not be null !");
        }

        if (this.mediaType == null) {
            mediaType = MEDIA_TYPE_FORM_URLENCODED;
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp encodes the string as UTF-8, adding charset=utf-8 when the media type names no
        // charset.
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return mBuilder.post(requestBody).build();
    }

    /**
     * POST请求，content为字符串Builder类
     */
    public final static class SPPostStringBuilder
            extends SPOkHttpRequest.SPOkHttpRequestBuilder<SPPostStringBuilder> {
        private String content;
        private MediaType mediaType;

        public SPPostStringBuilder content(String _content) {
            this.content = _content;
            return this;
        }

        public SPPostStringBuilder mediaType(MediaType _mediaType) {
            this.mediaType = _mediaType;
            return this;
        }

        @Override
        public SPOkHttpNetCallImpl build() {
            return new SPPostStringRequest(this).build();
        }
    }
}
