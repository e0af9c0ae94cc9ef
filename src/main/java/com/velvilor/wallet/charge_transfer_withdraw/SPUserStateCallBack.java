package com.velvilor.wallet.charge_transfer_withdraw;

/**
 * function 检查用户状态的回调
 */
public interface SPUserStateCallBack {
    /**
     * function 回调
     */
    void onRealName();

    /**
     * function 回调
     */
    void onNoRealName();

    /**
     * function 回调
     */
    void onNoPassword();
}
