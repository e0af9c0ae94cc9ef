/*
 * Response for the authentication call. Its result object declares no fields and carries the Keep
 * annotation, so code shrinkers leave the nested class in place.
 */
package com.velvilor.wallet.home.bankcard.response;

import android.support.annotation.Keep;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

public class SPAuthenticationResp extends SPBaseNetResponse {

    private static final long serialVersionUID = 6539807448907459983L;
    public ResultObject resultObject;

    @Keep
    public static class ResultObject {
    }

}
