/*
 * Sets the operation path to "/query/queryMemberCategory.htm"; building and sending the request
 * come from SPBaseNetRequest.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 查询用户类别
 */

public class SPQueryUserTypeReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/query/queryMemberCategory.htm";
    }
}
