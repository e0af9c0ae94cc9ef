/*
 * Only the server path is defined here; callers add any parameters through the base request.
 */
package com.velvilor.wallet.home.code.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 批量获取付款码
 */
public class SPBatchPayCodeReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/payCode/batchPayCode.htm";
    }
}
