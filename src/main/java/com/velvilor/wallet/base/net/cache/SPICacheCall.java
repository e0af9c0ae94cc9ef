/*
 * Loads a cached response synchronously, or asynchronously through a callback, and can cancel a
 * pending load.
 */
package com.velvilor.wallet.base.net.cache;

/**
 * SPICacheCall.
 */
public interface SPICacheCall {

    Object loadSync();

    void loadAsync(SPGenericCacheCallback callback);

    void cancel();
}
