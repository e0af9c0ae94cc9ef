/*
 * Request whose only behaviour is returning the operation path "/deposit/queryHpsCard.htm".
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 银行卡查询
 */
public class SPQueryHpsCardReq  extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/deposit/queryHpsCard.htm";
    }
}
