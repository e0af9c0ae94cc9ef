package com.velvilor.wallet.base.net.cache;

import android.support.annotation.MainThread;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.common.SPIRespCallback;
import com.velvilor.wallet.base.util.SPJsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * GenericCacheCallback.
 * @param <T> Generic Response Object
 */
public abstract class SPGenericCacheCallback<T> implements SPIRespCallback<T> {

    /**
     * Caution: called inside WorkThread.
     * @param rawResponse Cached rawResponse
     * @return Generic parsed response
     * @throws IOException Cache exception
     */
    @Override
    @SuppressWarnings("unchecked")
    public T parseRawResponse(Object rawResponse) throws IOException {
        T parsedResp = null;
        try {
            Type superClass = getClass().getGenericSuperclass();
            // Works only when the callback is an anonymous or named subclass with a concrete type
            // argument; otherwise the cast fails and becomes an IOException.
            Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            parsedResp = (T) SPJsonUtil.fromJson((String)rawResponse, (Class)type);
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures are wrapped so the cache task reports them through onFail.
            throw new IOException(e);
        }
        return parsedResp;
    }

    /**
     * Caution: called inside MainThread.
     * @param response parsedResp Object instance
     * @param tag request tag
     */
    @MainThread
    public abstract void onCache(T response, Object tag);

    /* Optional overrides */

    @MainThread
    public void onFail(SPError error, Object tag) {

    }
}
