/*
 * Request whose only override supplies the server path for the card BIN check; all other behavior
 * comes from SPBaseNetRequest.
 */
package com.velvilor.wallet.bindcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 卡bin校验：按卡号查询发卡行、卡类型及绑卡协议
 */
public class SPCheckBinReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/bindCard/checkBin.htm";
    }
}
