/*
 * Request with no fields of its own, naming the "/auth/deleteToken.htm" operation for the base
 * request class.
 */
package com.velvilor.wallet.auth.net.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 注销钱包登录态(删除token)；token由调用方放在请求头中
 */
public class SPDeleteTokenReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/auth/deleteToken.htm";
    }
}
