/*
 * Sets the operation path to "/realname/authentication/saveOrUpdate.htm"; everything else comes
 * from SPBaseNetRequest and its callers.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 修改用户信息--- 认证通道-上送信息
 */
public class SPNewModifyUserInfoReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/realname/authentication/saveOrUpdate.htm";
    }
}
