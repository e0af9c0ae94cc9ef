/*
 * Maps cache identities to files under the application's cache directory, in a subfolder built
 * from the host app id, "net" and an extra "dev" level in dev builds. It writes response bytes to
 * those files and deletes files older than five days. The cacheable request and the cache call
 * both use getCacheFilePath to locate the same file.
 */
package com.velvilor.wallet.base.net.cache;

import android.text.TextUtils;

import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.util.SPFileUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;

import java.io.File;

/**
 * CacheHelper.
 */
public final class SPCacheHelper {

    /**
     * Computed once when the class loads, so the app id and the dev flag are read only at that
     * time.
     */
    private static final String BASE_CACHE_DIR = SPHostAppInfoHelper.getAppId()
            + File.separator
            + "net"
            + (SPWalletConfig.isDev() ? File.separator + "dev" : "");

    public static String getCacheFilePath(String identity) {
        File outputFile = new File(getNetCacheDir(), identity);
        return outputFile.getAbsolutePath();
    }

    /**
     * @param identity cache目录下的文件标识号
     * @param cacheContent bytes
     * @return saved result
     */
    public static boolean saveCacheResponse(String identity, byte[] cacheContent) {
        // A null or empty identity, or null or empty content, writes nothing and returns false.
        if (!TextUtils.isEmpty(identity) && cacheContent != null && cacheContent.length > 0) {
            String cacheFilePath = getCacheFilePath(identity);
            if (SPFileUtil.createOrExistsFile(new File(cacheFilePath))) {
                return SPFileUtil.writeFile(cacheFilePath, cacheContent);
            }
        }
        return false;
    }

    public static void clearExpiredCacheFiles() {
        File cacheFileDir = getNetCacheDir();
        File[] caches = cacheFileDir.listFiles();
        // listFiles returns null when the directory does not exist, and nothing is cleared in that
        // case.
        if (caches != null) {
            for (File cache : caches) {
                // 5 * 24 * 3600 * 1000 is 432,000,000 ms, or five days, which fits in an int; any
                // entry last modified earlier than that is deleted, including subdirectories
                // listed here.
                if (System.currentTimeMillis() > cache.lastModified() + 5 * 24 * 3600 * 1000) {
                    SPFileUtil.delete(cache.getAbsolutePath());
                }
            }
        }
    }

    private static File getNetCacheDir() {
        return new File(SPContextProvider.getInstance().getApplication().getCacheDir(), BASE_CACHE_DIR);
    }
}
