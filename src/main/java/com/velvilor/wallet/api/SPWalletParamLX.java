/*
 * Adds duDeviceId and lxEnv fields to the SPZenmenWalletParam init parameters.
 */
package com.velvilor.wallet.api;

public class SPWalletParamLX extends SPZenmenWalletParam {
    /**
     * 设备ID
     */
    public String duDeviceId;

    /**
     * 联信使用的环境
     */
    public String lxEnv;
}
