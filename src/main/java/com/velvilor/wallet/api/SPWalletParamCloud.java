/*
 * Base wallet init parameters plus a realNameInfo string.
 */
package com.velvilor.wallet.api;

public final class SPWalletParamCloud extends SPBaseWalletParam {
    /**
     * 实名信息
     */
    public String realNameInfo;
}
