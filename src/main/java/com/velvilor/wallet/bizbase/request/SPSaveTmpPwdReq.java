/*
 * Saves a temporary password value. The nested builder supplies only value; every other field is
 * fixed.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 生成TmpPwd请求
 */
@SuppressWarnings("unused")
public class SPSaveTmpPwdReq extends SPBaseNetRequest {
    /**
     * app and type are the same for every instance, and the builder cannot change them.
     */
    private String app = "ZF733";
    private String type = "1";
    private String value;

    /**
     * Reachable only through Builder.build(); value stays null if value() was never called on the
     * builder.
     */
    private SPSaveTmpPwdReq(Builder builder) {
        super();

        value = builder.value;
    }

    @Override
    public String getOperation() {
        return "/saveTmp.htm";
    }

    public static final class Builder {
        private String value;

        public Builder() {
        }

        public Builder value(String val) {
            value = val;
            return this;
        }

        public SPSaveTmpPwdReq build() {
            return new SPSaveTmpPwdReq(this);
        }
    }
}
