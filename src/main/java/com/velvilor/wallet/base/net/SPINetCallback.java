/*
 * Main-thread callback contract for a request, adding before, after, success and error hooks to
 * the parseRawResponse it inherits from SPIRespCallback.
 */
package com.velvilor.wallet.base.net;

import android.support.annotation.MainThread;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.common.SPIRespCallback;
import com.velvilor.wallet.base.util.SPJsonUtil;

import java.io.IOException;

public interface SPINetCallback<T> extends SPIRespCallback<T> {

    /**
     * Shared no-op callback: it parses the body into SPBaseNetResponse, wrapping any failure, such
     * as a non-String body, in IOException, and ignores every event.
     */
    SPINetCallback CALLBACK_DEFAULT = new SPINetCallback<SPBaseNetResponse>() {
        @Override
        public SPBaseNetResponse parseRawResponse(Object rawResponse) throws IOException {
            try {
                return SPJsonUtil.fromJson((String) rawResponse, SPBaseNetResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e);
            }
        }

        @Override
        public void onBefore(Object extra) {
        }

        @Override
        public void onAfter(Object extra) {
        }

        @Override
        public void onSuccess(SPBaseNetResponse spBaseResp, Object extra) {
        }

        @Override
        public boolean onError(SPError error, Object extra) {
            return false;
        }
    };

    @MainThread
    void onBefore(Object extra);

    @MainThread
    void onAfter(Object extra);

    @MainThread
    void onSuccess(T result, Object extra);

    /**
     * Returns a boolean; every implementation in these files returns false.
     */
    @MainThread
    boolean onError(SPError error, Object extra);
}
