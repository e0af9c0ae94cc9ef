/*
 * Holds one shared instance that saves and loads the home config as Java-serialized objects, plus
 * static helpers for cache expiry and image names. Each entry's file name comes from
 * JNICrypto.sdpEnc1 applied to a key, and the files sit in the application's files directory.
 * getConfig and setConfig are synchronized on the instance, so a read never overlaps a write made
 * through these methods.
 */
package com.velvilor.wallet.home.utils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.util.SPFileUtil;
import com.velvilor.wallet.bizbase.config.SPConstantApi;
import com.velvilor.wallet.bizbase.response.SPHomeConfigResp;
import com.zaltedex.crypto.JNICrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Caches serialized objects in the app's files directory.
 */

public class SPCacheUtil {
    /**
     * Expiry spans in milliseconds, meant for isCacheDataFailure; they are public and not final,
     * so callers can change them.
     */
    public static int ADVERT_CACHE_TIME = 1000 * 60 * 5;//广告缓存时间 5分钟
    public static int GRID_CACHE_TIME = 1000 * 60 * 30;//砖块缓存时间 30分钟
    public static int HEAD_CACHE_TIME = 1000 * 60 * 120;//顶部缓存时间 2小时
    public static final String CATHEDIR = "cache";
    /**
     * Built when the class loads, which runs the constructor, so SPContextProvider must already
     * hold the application by then.
     */
    private static SPCacheUtil mCacheUtil = new SPCacheUtil();
    public static SPCacheUtil getInstance() {
        return mCacheUtil;
    }

    private SPCacheUtil() {
        // This directory is under the cache directory, apart from the files directory that
        // readCache and saveCache use.
        File dirDestory = new File(SPContextProvider.getInstance().getApplication().getCacheDir(), "wallet_webapp/webapp/" + CATHEDIR);
        SPFileUtil.createOrExistsDir(dirDestory);
    }

    /**
     * @param currentTimeMillis
     * @param cacheTimeMills
     * @return boolean
     * @title判断缓存数据是否过期
     */
    public static boolean isCacheDataFailure(long currentTimeMillis, int cacheTimeMills) {
        // Counts as expired only when the gap is strictly larger: saved at 0 and checked at 360000
        // ms with ADVERT_CACHE_TIME 300000 gives true, while a gap of exactly 300000 gives false.
        // Math.abs also treats a save time far enough in the future as expired.
        return (Math.abs(System.currentTimeMillis() - currentTimeMillis)) > cacheTimeMills ? true : false;
    }

    public static boolean isImageSuffix(String img) {
        // Only the ending is checked, with case, so "photo.JPG" gives false and a null argument
        // throws.
        if (img.endsWith("jpg")||img.endsWith("png"))
            return true;

        return false;
    }

    /**
     * 读取缓存
     *
     * @param name The name of file.
     * @return The deserialized object if the file exists and can be read, and null otherwise.
     */
    private Object readCache(String name) {
        Object object = null;

        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            File file = new File(SPContextProvider.getInstance().getApplication().getFilesDir(), JNICrypto.sdpEnc1(name));
            // A missing file returns null without logging, the same result as a failed read.
            if (!file.exists()) {
                return null;
            }

            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Any failure here, including a missing class during deserialization, is logged and
            // returned as null instead of thrown.
            object = ois.readObject();
        } catch (Exception e) {
            SPLog.w( "Exception", e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    SPLog.w("Exception", e);
                }
            }

            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    SPLog.w("Exception", e);
                }
            }
        }
        return object;
    }

    /**
     * 写入缓存
     *
     * @param name   The name of file.
     * @param object data object
     * @return true if the object was written
     */
    private boolean saveCache(String name, Object object) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            File file = new File(SPContextProvider.getInstance().getApplication().getFilesDir(), JNICrypto.sdpEnc1(name));
            // The old file is removed first, so a write that fails can leave no entry at all.
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            return true;
        } catch (Exception e) {
            SPLog.w("Exception", e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SPLog.w("Exception", e);
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    SPLog.w("Exception", e);
                }
            }
        }
    }

    /**
     * 获取配置信息
     *
     * @return the cached config, or null
     */
    public synchronized SPHomeConfigResp getConfig() {
        // The key joins the current host origin with a fixed suffix, so each host has its own
        // entry; the cast runs outside readCache's catch, so a file holding another type throws
        // here.
        return (SPHomeConfigResp) readCache(SPConstantApi.getBaseHostOrigin() + "1.0.16");
    }

    /**
     * 设置配置信息
     *
     * @return true if the config was written
     */
    public synchronized boolean setConfig(SPHomeConfigResp config) {
        return saveCache(SPConstantApi.getBaseHostOrigin() + "1.0.16", config);
    }

}
