/*
 * Request that fetches the member icon through the path returned by getOperation.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPUserHeaderReq extends SPBaseNetRequest {
    @Override
    public String getOperation() {
        return "/member/getIcon.htm";
    }
}
