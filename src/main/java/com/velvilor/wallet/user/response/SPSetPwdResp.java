/*
 * Response for setting a password, whose result is a single raw string.
 */
package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

public class SPSetPwdResp extends SPBaseNetResponse {

    private static final long serialVersionUID = -5078169154956418434L;
    public String resultObject;
}
