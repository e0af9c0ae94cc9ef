/*
 * In-memory LRU cache of Bitmaps, capped at one tenth of the VM's maximum heap; the budget and the
 * entry sizes are both counted in kilobytes.
 */
package com.velvilor.wallet.base.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 描述:图片内存缓存类
 */
public class SPImageLruCache extends LruCache<String, Bitmap> {

    public static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Example: a 262,144 KB heap limit gives a 26,214 KB cache.
     */
    public static int cacheSize = maxMemory / 10;

    public SPImageLruCache() {
        super(cacheSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }

    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        // An existing entry under the same key is kept, not replaced.
        if (get(url) == null) {
            put(url, bitmap);
        }
    }

    public Bitmap loadBitmapFromMemCache(String url) {
        final String key = SPImageLoaderHelper.hashKeyFromUrl(url);
        return get(key);
    }
}
