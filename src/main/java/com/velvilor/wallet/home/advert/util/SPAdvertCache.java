/*
 * Persists advert data in two stores: serialized objects go, Base64-encoded, into the private
 * "advert_cache" SharedPreferences file, while timestamps go into the global SPStoreFactory store
 * under the caller's key plus "_timestamp". Callers save an object and stamp its time separately.
 * Before reading the object back, they ask for either a rolling-window expiry (isCacheExpire) or a
 * calendar-day expiry (isNaturalDayCacheExpire). Failures during serialization or deserialization
 * are swallowed, so a write may silently not happen and a read returns null.
 */
package com.velvilor.wallet.home.advert.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.velvilor.wallet.bizbase.store.SPStoreFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 广告缓存
 */

public class SPAdvertCache {
    /**
     * 广告开关1.0.16
     */
    public static final String ADVERT_SWITCH = "advert_switch1.0.16";
    /**
     * 广告详情
     */
    public static final String ADVERT_DETAIL = "advert_detail";
    /**
     * 广告显示次数
     */
    public static final String ADVERT_SHOW = "advert_show";
    /**
     * 广告最近一次显示时间
     */
    public static final String ADVERT_NEWEST_TIME = "newest_time";
    /**
     * 一天的毫秒值
     */
    public static final long DAY_CACHE = 1000 * 60 * 60 * 24;
    /**
     * 一小时的毫秒值
     */
    public static final long ONE_HOUR_CACHE = 1000 * 60 * 60;
    /**
     * 五分钟的毫秒值
     */
    public static final long TIME_CACHE = 1000 * 60 * 5;

    /**
     * Name of the SharedPreferences file that holds serialized objects; timestamps are kept in the
     * global store, not here.
     */
    private static final String ADVERT_CACHE = "advert_cache";

    /**
     * 把Object类型转换成String类型后，进行保存
     * 存储实体必须是可序列化的，比如通过Serializable接口、Parcelable接口、JsonString
     *
     * @param context
     * @param key     存储的key
     * @param obj     实体
     */
    public static void saveCache(Context context, String key,
                                 Object obj) {
        SharedPreferences preferences = context.getSharedPreferences(ADVERT_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // ObjectOutputStream requires obj to implement Serializable; otherwise writeObject
            // throws NotSerializableException, an IOException, which the catch below swallows, so
            // nothing is stored.
            oos.writeObject(obj);
            // Base64 turns the binary stream into text that SharedPreferences can hold as a
            // string; getCache reverses these steps.
            String objectVal = new String(Base64.encode(
                    baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, objectVal);
            // apply updates the in-memory preferences at once, so getCache sees the value
            // immediately, but the disk write happens asynchronously.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取实体
     *
     * @param context
     * @param key     key
     * @return
     */
    public static Object getCache(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ADVERT_CACHE, Context.MODE_PRIVATE);
        // A missing key yields an empty string, which decodes to no bytes; the ObjectInputStream
        // constructor then fails reading its stream header, and the method returns null.
        String objectVal = sharedPreferences.getString(key, "");
        byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois;
        Object obj = null;
        try {
            ois = new ObjectInputStream(bais);
            obj = (Object) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }
        // Null stands for a missing, unreadable or unknown-class entry alike; callers cannot tell
        // these apart.
        return obj;
    }

    /*************************************时间戳***********************************/

    /**
     * 保存时间戳
     */
    public static void saveTime(String key, long timeStamp) {
        // The "_timestamp" suffix separates these entries from any plain key of the same name in
        // the shared global store.
        String timeKey = key + "_timestamp";
        SPStoreFactory.globalStore().set(timeKey, String.valueOf(timeStamp));
    }

    public static String getTime(String key) {
        String timeKey = key + "_timestamp";
        return SPStoreFactory.globalStore().get(timeKey);
    }

    public static void clearTime(String key) {
        String timeKey = key + "_timestamp";
        // Storing an empty string rather than removing the key makes both expiry checks report
        // expired, since they treat an empty value as never stamped.
        SPStoreFactory.globalStore().set(timeKey, "");
    }

    /**
     * 缓存是否失效，true：失效，false：不失效
     */
    public static boolean isCacheExpire(String key, long cacheTime) {
        // With cacheTime at five minutes (300,000 ms) and a stamp taken at 10:00:00, a check at
        // 10:05:00 gives a difference of exactly 300,000, which counts as expired because the test
        // is >=. Math.abs also expires a stamp lying more than cacheTime in the future.
        String cacheTimeStr = SPAdvertCache.getTime(key);
        // 时间差值超时失效
        if (TextUtils.isEmpty(cacheTimeStr)
                || Math.abs(System.currentTimeMillis() - Long.valueOf(cacheTimeStr)) >= cacheTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 自然天的缓存是否失效，true：失效，false：不失效
     */
    public static boolean isNaturalDayCacheExpire(String key) {
        String cacheTimeStr = SPAdvertCache.getTime(key);
        // 自然天缓存，跨天失效
        if (TextUtils.isEmpty(cacheTimeStr) || !isToday(cacheTimeStr)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares era, year and day of year in the device's default time zone and calendar, so 23:59
     * and 00:01 of the next day are different days even though they are two minutes apart. A value
     * that cannot be parsed as a long is caught and reported as not today, which the caller treats
     * as expired.
     */
    private static boolean isToday(String timeMillis) {
        try {
            Calendar todaySet = Calendar.getInstance();
            todaySet.setTime(new Date(System.currentTimeMillis()));
            Calendar lastSet = Calendar.getInstance();
            lastSet.setTime(new Date(Long.valueOf(timeMillis)));
            return todaySet.get(Calendar.ERA) == lastSet.get(Calendar.ERA)
                    && todaySet.get(Calendar.YEAR) == lastSet.get(Calendar.YEAR)
                    && todaySet.get(Calendar.DAY_OF_YEAR) == lastSet.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
