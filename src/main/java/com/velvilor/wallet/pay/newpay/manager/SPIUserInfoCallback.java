/*
 * Callback for a user-info request's start and response with error code.
 */
package com.velvilor.wallet.pay.newpay.manager;

public interface SPIUserInfoCallback {
    void handleUserInfoStart();

    void handleUserInfo(Object respone, String errCode);
}
