package com.velvilor.wallet.pay.utils;

import android.text.TextUtils;

import com.velvilor.wallet.base.util.SPCryptoUtil;

import java.util.Locale;

/**
 * Merchant-style signature: MD5 over the data followed by "&key=" and the key, as 32 upper-case
 * hex digits, e.g. sign("a=1&b=2", "k") is MD5("a=1&b=2&key=k"). Without a key the data alone is
 * hashed.
 */
public class SPSignUtils {

    /**
     * Returns "" for null data.
     */
    public static String sign(String data, String key) {
        if (data == null) {
            return "";
        }
        // An empty key hashes the data alone, so sign(d, "") equals sign(d, null).
        String content = TextUtils.isEmpty(key) ? data : data + "&key=" + key;
        // Locale.US keeps upper-casing the same on every device locale.
        return SPCryptoUtil.md5(content).toUpperCase(Locale.US);
    }
}
