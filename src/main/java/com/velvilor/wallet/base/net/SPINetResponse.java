/*
 * Minimal result contract: a success flag plus an error code and message.
 */
package com.velvilor.wallet.base.net;

/**
 * Response interface
 */
public interface SPINetResponse {

    //返回是否成功
    boolean isSuccessful();

    String getErrorCode();

    String getErrorMessage();
}
