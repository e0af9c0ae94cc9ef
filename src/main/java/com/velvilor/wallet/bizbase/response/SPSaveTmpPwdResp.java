/*
 * Response to saving a temporary password; the result comes back as a single string in
 * resultObject.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

public class SPSaveTmpPwdResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 3593777957204713716L;

    public String resultObject;

}
