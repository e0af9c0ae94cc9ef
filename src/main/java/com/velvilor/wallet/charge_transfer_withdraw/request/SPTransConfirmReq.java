/*
 * Request for the card transfer endpoint; the public sOperation constant lets other code match
 * this path.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPTransConfirmReq extends SPBaseNetRequest {
    public static final String sOperation = "/trans/cardTrans.htm";

    @Override
    public String getOperation() {
        return sOperation;
    }
}
