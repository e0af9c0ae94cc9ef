package com.velvilor.wallet.base.net;

import java.util.Map;

/**
 * net request
 */
public interface SPINetRequest {
    void setTag(Object tag);

    Object getTag();

    /**
     * get http host
     */
    String getHost();

    /**
     * get http url path
     */
    String getOperation();

    /**
     * 组织组装参数
     */
    Map<String, Object> getParams();

    /**
     * 添加请求参数
     *
     * @param name   key
     * @param value
     */
    void addParam(String name, Object value);

    /**
     * get headers
     */
    Map<String, String> getHeaders();

    /**
     * add header
     *
     * @param name key
     * @param value
     */
    void addHeader(String name, String value);

    /**
     * Build call
     *
     * @return call
     */
    SPINetCall buildNetCall();

    /**
     * 设置Http Method
     *
     * @param method POST/GET
     */
    void setHttpMethod(String method);
}
