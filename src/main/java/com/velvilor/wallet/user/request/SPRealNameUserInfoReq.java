/*
 * Sets the operation path to "/realname/authentication/query.htm"; callers add any parameters
 * through the SPBaseNetRequest base.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 用户基本信息查询--- 实名认证通道接口
 */
public class SPRealNameUserInfoReq extends SPBaseNetRequest{
    @Override
    public String getOperation() {
        return "/realname/authentication/query.htm";
    }
}
