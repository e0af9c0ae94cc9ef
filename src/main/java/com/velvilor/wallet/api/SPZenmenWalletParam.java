/*
 * Adds appletId and tokenAppId fields to the base wallet init parameters.
 */
package com.velvilor.wallet.api;

public class SPZenmenWalletParam extends SPBaseWalletParam {
    /**
     * 联信子应用ID
     */
    public String appletId;

    /**
     * token所使用的应用ID
     */
    public String tokenAppId;
}
