/*
 * Certificate fetch request. Its body is sent unencrypted because isReqNeedEncrypt returns false;
 * everything else keeps the base request behavior.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 获取密码证书网络请求定义
 */
public class SPGetCertReq extends SPBaseNetRequest {
    public final static String OPERATION_GETKEY = "/getKey.htm";

    @Override
    public String getOperation() {
        return OPERATION_GETKEY;
    }

    @Override
    protected boolean isReqNeedEncrypt() {
        return false;
    }
}
