package com.velvilor.wallet.home.code.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

/**
 * Answer to the show report; payCodeStatus is "VALID" while the shown code can still be used.
 */
public class SPPayCodeShowResp extends SPBaseNetResponse {
    private static final long serialVersionUID = -7916065932460365988L;

    /**
     * Anything other than "VALID" means the shown code can no longer be used.
     */
    private String payCodeStatus;

    public String getPayCodeStatus() {
        return payCodeStatus;
    }
}
