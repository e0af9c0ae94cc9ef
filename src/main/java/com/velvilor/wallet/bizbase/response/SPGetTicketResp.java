/*
 * Ticket response whose resultObject is a plain string rather than a nested object.
 */
package com.velvilor.wallet.bizbase.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

public final class SPGetTicketResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -3222767176348702039L;

    public String resultObject;

}
