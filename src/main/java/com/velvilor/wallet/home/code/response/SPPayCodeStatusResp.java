package com.velvilor.wallet.home.code.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

/**
 * Pay code switch state (ENABLED / SUSPEND ...), returned by the update and the "know" requests.
 */
public class SPPayCodeStatusResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -9124504713350594772L;

    /**
     * A string such as ENABLED or SUSPEND, compared as text.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
