/*
 * Response for the reset confirm step, whose result is a single raw string.
 */
package com.velvilor.wallet.user.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

public class SPResetPPConfirmResp extends SPBaseNetResponse {

    private static final long serialVersionUID = 3972165782603501545L;
    public String resultObject;
}
