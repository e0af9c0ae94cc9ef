package com.velvilor.wallet.pay.business;

/**
 * Told when a failed payment (wrong or locked password) should be tried again.
 */
public interface SPPayListener {
    /**
     * Takes no arguments; the caller keeps whatever it needs to pay again.
     */
    void rePay();
}
