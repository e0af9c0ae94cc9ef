/*
 * Request whose operation path is "/hps/setPayPwd.htm"; it overrides only getOperation from
 * SPBaseNetRequest.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 设置密码 接口
 */
public class SPSetPwdReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/hps/setPayPwd.htm";
    }
}
