/*
 * Ticket request assembled through a nested builder that gathers nonce, timestamp, signature,
 * package name and package signature, then copies them into the request when build() is called.
 * Request encryption and response decryption are both turned off, and the post content format is
 * overridden to 1.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

public final class SPGetTicketReq extends SPBaseNetRequest {
    public final static String sOperation = "/getTicket.htm";
    public final static String sApiVersion_GetTicket = "v2";

    private String nonceStr;
    private String timestamp;
    private String sign;
    private String pkgName;
    private String pkgSign;
    /**
     * Always set to the v2 constant; the builder has no setter for it, so every instance carries
     * the same value.
     */
    private String apiVersion = sApiVersion_GetTicket;

    /**
     * Reachable only through Builder.build(). It copies the builder's current values, so later
     * changes to the builder do not alter a request that is already built. Builder fields that
     * were never set stay null here.
     */
    private SPGetTicketReq(Builder builder) {
        super();

        nonceStr = builder.nonceStr;
        timestamp = builder.timestamp;
        sign = builder.sign;
        pkgName = builder.pkgName;
        pkgSign = builder.pkgSign;
    }

    @Override
    public String getOperation() {
        return sOperation;
    }

    @Override
    protected boolean isReqNeedEncrypt() {
        return false;
    }

    @Override
    protected boolean isRespNeedDecrypt() {
        return false;
    }

    @Override
    protected int getPostContentFormat() {
        return 1;
    }

    /**
     * Each setter returns the same builder so calls can be chained, for example new
     * Builder().nonceStr(n).timestamp(t).build().
     */
    public static final class Builder {
        private String nonceStr;
        private String timestamp;
        private String sign;
        private String pkgName;
        private String pkgSign;

        public Builder() {
        }

        public Builder nonceStr(String val) {
            nonceStr = val;
            return Builder.this;
        }

        public Builder timestamp(String val) {
            timestamp = val;
            return Builder.this;
        }

        public Builder sign(String val) {
            sign = val;
            return Builder.this;
        }

        public Builder pkgName(String val) {
            pkgName = val;
            return Builder.this;
        }

        public Builder pkgSign(String val) {
            pkgSign = val;
            return Builder.this;
        }

        public SPGetTicketReq build() {
            return new SPGetTicketReq(Builder.this);
        }
    }
}
