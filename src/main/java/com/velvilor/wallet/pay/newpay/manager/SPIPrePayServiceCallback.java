/*
 * Callback for a prepay call's start, failure (returns boolean) and success.
 */
package com.velvilor.wallet.pay.newpay.manager;

public interface SPIPrePayServiceCallback {
    void handlePrePayServiceStart();
    boolean handlePrePayServiceFailCallback(Object respone);
    void handlePrePayServiceCallback(Object respone);
}
