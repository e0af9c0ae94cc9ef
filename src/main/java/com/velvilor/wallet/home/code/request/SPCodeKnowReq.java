/*
 * Sets only the server path; parameters and sending come from the base request.
 */
package com.velvilor.wallet.home.code.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 付款码"我知道了"状态查询
 */
public class SPCodeKnowReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/payCode/queryKnowStatus.htm";
    }
}
