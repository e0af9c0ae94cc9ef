package com.velvilor.wallet.home.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 账单列表请求, one page of bill rows (params pageNo, pageSize), newest first; the answer maps to
 * SPWalletDetailResp.
 */
public class SPWalletBillReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        // One page per call. Raising pageNo loads older rows.
        return "/query/queryBillList.htm";
    }
}
