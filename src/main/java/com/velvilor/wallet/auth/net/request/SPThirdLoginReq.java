/*
 * Request for the "/auth/thirdLogin.htm" operation carrying two strings that callers set through
 * its Builder; build() copies the builder's values, so changing the builder afterwards leaves
 * already built requests unchanged.
 */
package com.velvilor.wallet.auth.net.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 第三方登录：用宿主的outToken和uhid换取钱包登录态
 */
public final class SPThirdLoginReq extends SPBaseNetRequest {

    private String outToken;
    private String uhid;

    private SPThirdLoginReq(Builder builder) {
        super();
        outToken = builder.outToken;
        uhid = builder.uhid;
    }

    @Override
    public String getOperation() {
        return "/auth/thirdLogin.htm";
    }

    public static final class Builder {
        private String outToken;
        private String uhid;

        public Builder() {
        }

        public Builder outToken(String val) {
            outToken = val;
            return this;
        }

        public Builder uhid(String val) {
            uhid = val;
            return this;
        }

        /**
         * Neither value is checked, so a value never set reaches the request as null.
         */
        public SPThirdLoginReq build() {
            return new SPThirdLoginReq(this);
        }
    }
}
