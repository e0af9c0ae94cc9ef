/*
 * Holds one wallet user: the host outToken and uhid, the wallet thirdToken, account fields, the
 * time the tokens were obtained, and a map of string extras. Token and account fields are set once
 * through Builder and only read afterwards; extras are not part of the Builder and are added after
 * build with putStringExtra. SPAuthServiceHelper stores instances as JSON and judges validity from
 * the tokens and timestamp.
 */
package com.velvilor.wallet.auth;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;

import java.util.HashMap;
import java.util.Map;

@Keep
public class SPUserInfo implements SPIUser {

    private String outToken, uhid, loginName, memberId, thirdToken;
    /**
     * Epoch milliseconds of the successful token exchange, compared against the sixty-day limit.
     */
    private long tokenTimestamp;
    /**
     * Created on the first accepted put; while null, getStringExtra returns null for every key.
     */
    private Map<String, String> mExtras;

    /**
     * Copies each Builder field; extras are not copied and start out null.
     */
    private SPUserInfo(Builder builder) {
        outToken = builder.outToken;
        uhid = builder.uhid;
        loginName = builder.loginName;
        memberId = builder.memberId;
        thirdToken = builder.thirdToken;
        tokenTimestamp = builder.tokenTimestamp;
    }

    @Override
    public String getStringExtra(String key) {
        if (mExtras != null) {
            return mExtras.get(key);
        }
        return null;
    }

    @Override
    public void putStringExtra(String key, String value) {
        // An empty key or value is dropped silently, so putting an empty value cannot remove an
        // existing entry.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (mExtras == null) {
                mExtras = new HashMap<>();
            }
            mExtras.put(key, value);
        }
    }

    @Override
    public String getOutToken() {
        return outToken;
    }

    @Override
    public String getUhid() {
        return uhid;
    }

    @Override
    public String getLoginName() {
        return loginName;
    }

    @Override
    public String getMemberId() {
        return memberId;
    }

    @Override
    public String getThirdToken() {
        return thirdToken;
    }

    public long getTokenTimestamp() {
        return tokenTimestamp;
    }

    /**
     * Fields never set stay null, and tokenTimestamp stays 0, which makes the built user fail
     * isWalletTokenValid.
     */
    public final static class Builder {
        private String outToken, uhid, loginName, memberId, thirdToken;
        private long tokenTimestamp;

        public Builder outToken(String val) {
            outToken = val;
            return this;
        }

        public Builder uhid(String val) {
            uhid = val;
            return this;
        }

        public Builder loginName(String val) {
            loginName = val;
            return this;
        }

        public Builder memberId(String val) {
            memberId = val;
            return this;
        }

        public Builder thirdToken(String val) {
            thirdToken = val;
            return this;
        }

        public Builder tokenTimestamp(long val) {
            tokenTimestamp = val;
            return this;
        }

        /**
         * Each call makes a new instance from the Builder's current values, so one Builder can
         * build several users.
         */
        public SPUserInfo build() {
            return new SPUserInfo(this);
        }
    }
}
