/*
 * Request that lists transfer contacts through the path returned by getOperation.
 */
package com.velvilor.wallet.charge_transfer_withdraw.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPTransContactsReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/trans/queryContacts.htm";
    }
}
