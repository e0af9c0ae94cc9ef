/*
 * Records and checks per-key timestamps in the global store, under the key followed by "lastTime",
 * to tell whether data saved under that key is a day old or older.
 */
package com.velvilor.wallet.home.utils;

import android.text.TextUtils;

import com.velvilor.wallet.bizbase.store.SPStoreFactory;

public class SPHomeDataCacheUtil {


    private static String getKey(String spKey) {
        return spKey + "lastTime";
    }

    public static boolean isDateExpire(String spKey) {
        return isExpire(spKey, 1000 * 60 * 60 * 24L);// 24小时
    }

    private static boolean isExpire(String spKey, long millions) {
        boolean expire = true;
        String key = getKey(spKey);
        String lastTimeStr = SPStoreFactory.globalStore().get(key);
        long now = System.currentTimeMillis();
        // A missing or non-numeric value counts as expired; saved at 0 and checked at 86400000 ms,
        // the gap equals the limit and so counts as expired.
        if (!TextUtils.isEmpty(lastTimeStr) && TextUtils.isDigitsOnly(lastTimeStr)) {
            long lastTime = Long.valueOf(lastTimeStr);
            expire = Math.abs(now - lastTime) >= millions ? true : false;
        }
        return expire;
    }

    public static void saveTime(String spKey) {
        SPStoreFactory.globalStore().set(getKey(spKey), String.valueOf(System.currentTimeMillis()));
    }


}
