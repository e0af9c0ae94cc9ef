package com.velvilor.wallet.base.net.common;

import android.support.annotation.WorkerThread;

/**
 * SPIRespCallback.
 * @param <T> Response Object
 */
public interface SPIRespCallback<T> {
    /**
     * Caution: call inside WorkThread.
     *
     * @param rawResponse Raw response
     * @return Response body
     * @throws Exception Parse exception
     */
    @WorkerThread
    T parseRawResponse(Object rawResponse) throws Exception;

}
