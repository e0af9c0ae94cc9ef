/*
 * Turns a URL into a cache key: the hex form of its MD5 digest, or the decimal String.hashCode
 * when MD5 is unavailable.
 */
package com.velvilor.wallet.base.imageloader;

import com.velvilor.wallet.base.util.SPCryptoUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SPImageLoaderHelper {

    public static final String TAG_IMAGE_LOADER = "IMAGE_LOADER";

    /**
     * 使用url对应的Md5作为缓存key
     *
     * @param url url
     * @return 哈希码
     */
    public static String hashKeyFromUrl(String url) {
        String cacheKey;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so keys for non-ASCII URLs depend on it.
            messageDigest.update(url.getBytes());
            cacheKey = SPCryptoUtil.bytesToHexString(messageDigest.digest());

        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }

        return cacheKey;
    }
}
