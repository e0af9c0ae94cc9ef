/*
 * Holds four strings for an old-style pay request (what, app id, package name and params) behind
 * plain getters and setters, and implements Serializable so an instance can be put into a Bundle
 * or Intent.
 */
package com.velvilor.wallet.pay.oldpay.entity;

import java.io.Serializable;

public class SPOldPayReq implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back while the fields stay
     * compatible; changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 7219922613334405157L;

    private String mWhat;
    private String mAppId;
    private String mPackageName;
    private String mParams;

    public String getmWhat() {
        return mWhat;
    }

    public void setmWhat(String mWhat) {
        this.mWhat = mWhat;
    }

    public String getmAppId() {
        return mAppId;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getmParams() {
        return mParams;
    }

    public void setmParams(String mParams) {
        this.mParams = mParams;
    }
}
