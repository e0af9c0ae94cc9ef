/*
 * Wraps one SPAuthCodeResult as resultObject; the result code and message come from the base
 * response.
 */
package com.velvilor.wallet.home.code.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.home.code.bean.SPAuthCodeResult;

/**
 * 付款码支付状态轮询返回
 */
public class SPPayCodeAuthResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -5187205653740488078L;

    private SPAuthCodeResult resultObject;

    public SPAuthCodeResult getResultObject() {
        return resultObject;
    }
}
