package com.velvilor.wallet.base.net.cache;

import android.support.annotation.NonNull;

/**
 * Cache loader.
 */
public interface SPICacheLoader {

    /**
     * Checks for the file at the path derived from getCacheFilename; contents and age are not
     * checked.
     */
    boolean isCacheFileExisting();

    /**
     * @return Cache file name of THIS request, can not guarantee unique.
     */
    String getCacheFilename();

    /**
     * A non-empty custom name overrides the name built from operation and parameters.
     */
    void setCustomCacheFilename(@NonNull String cacheFilename);

    Object getTag();

    void setTag(Object tag);

    void setShouldCacheResp(boolean shouldCacheResp);

    boolean shouldCacheResp();

    SPICacheCall buildCacheCall();
}
