/*
 * Base for wallet API requests: a subclass declares its parameters as fields, and buildNetCall
 * turns them into a call. getParams gathers non-null fields by reflection plus addParam values,
 * and generateBuilder joins host and operation into the URL and encodes the parameters as GET
 * values or a POST string body. Subclasses choose the host, the POST format and the encryption
 * flags by overriding the protected hooks. The tag, headers and method must be set before
 * buildNetCall to take effect.
 */
package com.velvilor.wallet.base.net;

import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.okhttp.request.SPGetRequest;
import com.velvilor.wallet.base.net.okhttp.request.SPOkHttpRequest;
import com.velvilor.wallet.base.net.okhttp.request.SPPostStringRequest;
import com.velvilor.wallet.base.util.SPCollectionUtil;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.base.util.SPReflectUtil;
import com.velvilor.wallet.bizbase.config.SPConstantApi;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

/**
 * net request
 */
public abstract class SPBaseNetRequest implements SPINetRequest {

    /**
     * Selects which SPConstantApi base host getHost uses when the app is not a cloud wallet; a
     * subclass returns one of these from getHostType.
     */
    protected static final int HOST_TYPE_NORMAL = 0;
    protected static final int HOST_TYPE_NEW = 1;
    protected static final int HOST_TYPE_OLD_PAY = 2;

    /**
     * Chooses how generateBuilder encodes a POST body: the JSON form serialises the whole
     * parameter map, while the URL form joins it into a string and marks the request raw.
     */
    protected static final int POST_FORMAT_ZALTEDEX_JSON = 0; //盛付通POST JSON格式
    protected static final int POST_FORMAT_URL_PARAM = 1; //POST　URL参数格式

    /**
     * Compared case-insensitively with GET; any other value, including null, takes the POST
     * branch.
     */
    private String mHttpMethod = SPNetHelper.METHOD.POST;
    private Map<String, String> mExtraHeaders;

    protected Map<String, String> mExtraParams;
    private Object mTag;

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public Map<String, Object> getParams() {
        // Reflection collects this instance's non-null fields, so a subclass's fields become
        // parameters; extra params of the same name then overwrite them.
        Map<String, Object> params = SPReflectUtil.getAllNonNullValueFieldsMap(this, false);
        if (mExtraParams != null) {
            params.putAll(mExtraParams);
        }
        //过滤父类属性
        for (String name : SPReflectUtil.getDeclaredFields(SPBaseNetRequest.class, false)) {
            params.remove(name);
        }
        //时间戳参数
        params.put("_", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    @Override
    public void addParam(String key, Object value) {
        if (mExtraParams == null) {
            mExtraParams = new HashMap<>();
        }
        // Blank keys, null values and values whose toString is empty are dropped; for example,
        // addParam("amount", 100) stores "100".
        if (TextUtils.isEmpty(key) || value == null) return;
        String strValue = value.toString();
        if (!TextUtils.isEmpty(strValue)) {
            mExtraParams.put(key, strValue);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return mExtraHeaders;
    }

    @Override
    public void addHeader(String key, String value) {
        if (mExtraHeaders == null) {
            mExtraHeaders = new HashMap<>();
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mExtraHeaders.put(key, value);
        }
    }

    @Override
    public SPINetCall buildNetCall() {
        return generateBuilder().build();
    }

    /**
     * 组装网络请求builder
     *
     * @return building request
     */
    protected SPOkHttpRequest.SPOkHttpRequestBuilder generateBuilder() {
        // Plain concatenation with no separator added, so host and operation must already fit
        // together.
        String url = getHost() + getOperation();
        // Called only once here, so the logged map and the sent body share one timestamp.
        Map<String, Object> params = getParams();
        final boolean isDev = SPWalletConfig.isDev();
        if (isDev) {
            SPLog.d(SPNetHelper.TAG_NET, String.format("========= Request params is as following: %s", getOperation()));
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                SPLog.d(SPNetHelper.TAG_NET, String.format("Request params %s = %s", key, params.get(key)));
            }
        }
        SPOkHttpRequest.SPOkHttpRequestBuilder builder;
        if (SPNetHelper.METHOD.GET.equalsIgnoreCase(mHttpMethod)) {
            Map<String, String> getParams = new HashMap<>();
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                // Each value is stringified because the GET builder takes a String map.
                getParams.put(key, params.get(key).toString());
            }
            builder = new SPGetRequest.SPGetRequestBuilder().params(getParams);
        } else {
            //POST
            String content = null;
            // Only the URL-param format is sent raw; any other format value leaves content null.
            boolean raw = false;
            if (getPostContentFormat() == POST_FORMAT_ZALTEDEX_JSON) {
                content = SPJsonUtil.toJson(params);
            } else if (POST_FORMAT_URL_PARAM == getPostContentFormat()) {
                content = SPCollectionUtil.joinRequestParams(params);
                raw = true;
            }
            // Both POST formats are sent with the form-urlencoded media type.
            builder = new SPPostStringRequest.SPPostStringBuilder()
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded"))
                    .content(content)
                    .isRawHTTP(raw);
        }
        // Settings shared by GET and POST; the operation also serves as the request's name
        // identity.
        return builder.url(url)
                .tag(getTag())
                .headers(getHeaders())
                .isReqNeedEncrypt(isReqNeedEncrypt())
                .isRespNeedDecrypt(isRespNeedDecrypt())
                .reqNameIdentity(getOperation());
    }

    /**
     * set Http Method
     *
     * @param method 请求的方法
     */
    @Override
    public void setHttpMethod(String method) {
        this.mHttpMethod = method;
    }

    @Override
    public String getHost() {
        String host = null;
        // Cloud-wallet builds ignore getHostType and pick a gateway by environment: production,
        // then pre, otherwise test.
        if (SPWalletConfig.isCloudWallet()) {
            //独立收银台服务地址
            if (SPWalletConfig.isProduction()) host = "https://gateway.payment.example/independent-sdk-gw";
            else if (SPWalletConfig.isPre()) host = "https://pre.gateway.payment.example/independent-sdk-gw";
            else host = "https://test.gateway.payment.example/independent-sdk-gw";
        } else {
            //wallet client 服务地址
            if (getHostType() == HOST_TYPE_NORMAL)
                host = SPConstantApi.getBaseHostOrigin();
            else if (getHostType() == HOST_TYPE_NEW)
                host = SPConstantApi.getNewBaseHost();
            else if (getHostType() == HOST_TYPE_OLD_PAY)
                host = SPConstantApi.getBaseHostWifiPayOrigin();
        }
        return host;
    }

    protected boolean isReqNeedEncrypt() {
        return true;
    }

    protected boolean isRespNeedDecrypt() {
        return true;
    }

    /**
     * 定义请求服务地址的type
     *
     * @return host type
     */
    protected int getHostType() {
        return HOST_TYPE_NORMAL;
    }

    protected int getPostContentFormat() {
        return POST_FORMAT_ZALTEDEX_JSON;
    }
}
