/*
 * Request whose operation path is "/hps/setPayPwd2.htm"; callers supply its parameters through
 * addParam.
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 设置密码
 */
public class SPSetPwd2Req extends SPBaseNetRequest{
    @Override
    public String getOperation() {
        return "/hps/setPayPwd2.htm";
    }
}
