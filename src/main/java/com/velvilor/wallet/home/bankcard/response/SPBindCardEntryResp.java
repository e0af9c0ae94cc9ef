/*
 * Response for the bind-card entry call. Its serializable result object carries one string,
 * signWay, which the field comment describes as the card-binding method.
 */
package com.velvilor.wallet.home.bankcard.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

public class SPBindCardEntryResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 8772196608536340919L;
    public ResultObject resultObject;

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = 2310835983976904805L;
        public String signWay;//绑卡方式
    }

}
