/*
 * Response of the query for how quickly a transfer arrives. The server's answer is stored in
 * resultObject, and getDelayTransferType reads the type from it.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * 查询转账到账时间——Resp
 */
public class SPQueryTransferTime extends SPBaseNetResponse {
    private static final long serialVersionUID = 8851723651209366347L;

    public ResultObject resultObject;

    /**
     * @return REAL_TIME:即时 DELAY_2_HOURS:2小时 DELAY_24_HOURS:24小时；无结果时为null
     */
    public String getDelayTransferType() {
        // A response with no result object gives null here instead of throwing, so callers must
        // check for null.
        return resultObject == null ? null : resultObject.delayTransferType;
    }

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -4906624120393850566L;

        public String delayTransferType;
    }
}
