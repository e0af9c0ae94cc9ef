/*
 * Request for the unified-pay authorize operation; the path is also exposed as the public constant
 * sOperation for other code.
 */
package com.velvilor.wallet.pay.newpay.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public class SPPayAuthReq extends SPBaseNetRequest {
    public final static String sOperation = "/payment/unifiedpay/authorize.htm";

    @Override
    public String getOperation() {
        return sOperation;
    }
}
