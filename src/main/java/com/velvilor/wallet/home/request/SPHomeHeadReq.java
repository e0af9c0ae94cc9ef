/*
 * Sets only the server path for the tab area; callers add the parameters.
 */
package com.velvilor.wallet.home.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 首页tab区(头部按钮)数据请求
 */
public class SPHomeHeadReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/app/qry/elements.htm";
    }
}
