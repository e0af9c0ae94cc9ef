/*
 * Single callback signalling that a button was shown successfully.
 */
package com.velvilor.wallet.home.iface;

public interface SPIHomePageCommon {
    void addButtonShowSucc();
}
