package com.velvilor.wallet.home.code.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 展示付款码上报: tells the server which code of the batch is on screen.
 */
public class SPShowPayCodeReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        // Answered by SPPayCodeShowResp, whose payCodeStatus says VALID or not.
        return "/payCode/showPayCode.htm";
    }
}
