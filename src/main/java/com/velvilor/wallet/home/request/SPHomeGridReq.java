/*
 * Sets only the server path for the grid data; callers supply any parameters.
 */
package com.velvilor.wallet.home.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 首页九宫格数据请求
 */
public class SPHomeGridReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/app/qry/categories.htm";
    }
}
