/*
 * Response of saving the transfer arrival time. It adds no fields beyond its base response.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

/**
 * 设置转账到账时间——Resp；成功即表示已保存
 */
public class SPSetTransferTimeRespone extends SPBaseNetResponse {
    private static final long serialVersionUID = -1179846290134518871L;
}
