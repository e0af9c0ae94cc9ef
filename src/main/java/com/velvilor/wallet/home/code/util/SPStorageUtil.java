package com.velvilor.wallet.home.code.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.home.code.response.SPBatchPayCodeResp;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 本地存储二维码信息
 */
public class SPStorageUtil {
    private static final String SHARE_SP_CACHE = "SHARE_SP_CACHE";
    private static final String OLD_HOME_ACTIVITY_KEY = "HOME_ACTIVITY_KEY";
    private static final String OLD_PAY_CODE_LIST_KEY = "PAY_CODE_LIST_KEY";
    private static final String OLD_PAY_CODE_STATUS_KEY = "PAY_CODE_STATUS_KEY";
    private static final String OLD_PAY_ORDER_LIST_KEY = "PAY_ORDER_LIST_KEY";
    private static final String OLD_SYSTEM_TIME_KEY = "SYSTEM_TIME_KEY";
    private static final String OLD_BOOT_TIME_KEY = "BOOT_TIME_KEY";
    private static final String OLD_PAY_CARD_KEY = "PAY_CARD_KEY";
    private static final String OLD_PAY_CHANNEL_LIST_KEY = "PAY_CARD_LIST_KEY";
    private static final String OLD_PAY_CODE_KNOW_STATUS_KEY = "PAY_CODE_KNOW_STATUS_KEY";

    private static final String SHARE_HOME_ACTIVITY = "SHARE_HOME_ACTIVITY";
    private static final String SHARE_PAY_CODE_LIST = "SHARE_PAY_CODE_LIST";
    private static final String SHARE_PAY_CODE_STATUS = "SHARE_PAY_CODE_STATUS";
    private static final String SHARE_PAY_ORDER_LIST = "SHARE_PAY_ORDER_LIST";
    private static final String SHARE_SYSTEM_TIME = "SHARE_SYSTEM_TIME";
    private static final String SHARE_BOOT_TIME = "SHARE_BOOT_TIME";
    private static final String SHARE_PAY_CARD = "SHARE_PAY_CARD";
    private static final String SHARE_PAY_CARD_LIST = "SHARE_PAY_CARD_LIST";
    private static final String SHARE_PAY_CODE_KNOW_STATUS = "SHARE_PAY_CODE_KNOW_STATUS";


    /**
     * 保存二维码
     *
     * @param context
     * @param value
     */
    public static void savePayCodeInfo(Context context, SPBatchPayCodeResp value) {
        // Every entry lives in the SHARE_SP_CACHE preferences under its SHARE_ key, objects as
        // JSON; a null value removes the entry.
        putJson(context, SHARE_PAY_CODE_LIST, OLD_PAY_CODE_LIST_KEY, value);
    }

    /**
     * 读取二维码
     *
     * @param context
     */
    public static SPBatchPayCodeResp getPayCodeInfo(Context context) {
        // Null when nothing is stored or the stored JSON no longer parses.
        return getJson(context, SHARE_PAY_CODE_LIST, SPBatchPayCodeResp.class);
    }

    /**
     * 保存orderId列表
     *
     * @param context
     * @param orderIdList
     */
    public static void saveOrdeList(Context context, List<String> orderIdList) {
        putJson(context, SHARE_PAY_ORDER_LIST, OLD_PAY_ORDER_LIST_KEY, orderIdList);
    }

    /**
     * 获取orderId列表
     *
     * @param context
     */
    public static List<String> getOrderList(Context context) {
        // Gson rebuilds the element type from the TypeToken in StringListType.
        return getJson(context, SHARE_PAY_ORDER_LIST, new StringListType().getType());
    }


    /**
     * 设置开机时间
     *
     * @param bootTime
     * @param context
     */
    public static void setBootTime(Context context, long bootTime) {
        // SPDateUtil.getBootTime treats this value as a SystemClock.elapsedRealtime reading in
        // milliseconds, so store it in that unit.
        putLong(context, SHARE_BOOT_TIME, OLD_BOOT_TIME_KEY, bootTime);
    }

    /**
     * 获取开机时间
     *
     * @param context
     */
    public static long getBootTime(Context context) {
        // This is read as a long, unlike the object entries stored as JSON; 0 when never set.
        return getPreferences(context).getLong(SHARE_BOOT_TIME, 0L);
    }

    /**
     * 设置系统时间
     *
     * @param systemTime
     * @param context
     */
    public static void setSystemTime(Context context, long systemTime) {
        // SPDateUtil.getDuration treats this value as a System.currentTimeMillis reading, so store
        // it in milliseconds.
        putLong(context, SHARE_SYSTEM_TIME, OLD_SYSTEM_TIME_KEY, systemTime);
    }

    /**
     * 获取系统时间
     *
     * @param context
     */
    public static long getSystemTime(Context context) {
        return getPreferences(context).getLong(SHARE_SYSTEM_TIME, 0L);
    }


    /**
     * 设置二维码的活体状态
     *
     * @param status
     * @param context
     */
    public static void setPayCodeStatus(Context context, String status) {
        putString(context, SHARE_PAY_CODE_STATUS, OLD_PAY_CODE_STATUS_KEY, status);
    }

    /**
     * 获取二维码的活体状态
     */
    public static String getPayCodeStatus(Context context) {
        // Null-safe callers should compare as "X".equals(status). The status string has no fixed
        // set of values here.
        return getPreferences(context).getString(SHARE_PAY_CODE_STATUS, null);
    }

    /**
     * 设置二维码是否弹过了开通通知弹框状态
     *
     * @param status
     */
    public static void setPayCodeKnowStatus(Context context, String status) {
        putString(context, SHARE_PAY_CODE_KNOW_STATUS, OLD_PAY_CODE_KNOW_STATUS_KEY, status);
    }

    /**
     * 获取二维码是否弹过了开通通知弹框状态
     *
     * @return 获取二维码是否弹过了开通通知弹框状态
     */
    public static String getPayCodeKnowStatus(Context context) {
        return getPreferences(context).getString(SHARE_PAY_CODE_KNOW_STATUS, null);
    }

    /**
     * 保存已选银行卡
     *
     * @param selPayCard
     * @param context
     */
    public static void savePayCard(Context context, SPPayCard selPayCard) {
        putJson(context, SHARE_PAY_CARD, OLD_PAY_CARD_KEY, selPayCard);
    }

    /**
     * 获取已选银行卡
     *
     * @param context
     */
    public static SPPayCard getPayCard(Context context) {
        return getJson(context, SHARE_PAY_CARD, SPPayCard.class);
    }

    /**
     * 保存已选支付方式列表
     *
     * @param payChannelList
     * @param context
     */
    public static void savePayCardList(Context context, List<SPPayCard> payChannelList) {
        putJson(context, SHARE_PAY_CARD_LIST, OLD_PAY_CHANNEL_LIST_KEY, payChannelList);
    }

    /**
     * 获取已选支付方式列表
     *
     * @param context
     */
    public static List<SPPayCard> getPayCardList(Context context) {
        // Gson rebuilds the element type from the TypeToken in PayCardListType.
        return getJson(context, SHARE_PAY_CARD_LIST, new PayCardListType().getType());
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARE_SP_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * Writes under the current key and drops the entry an older version kept under oldKey.
     */
    private static void putString(Context context, String key, String oldKey, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit().remove(oldKey);
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private static void putLong(Context context, String key, String oldKey, long value) {
        getPreferences(context).edit().remove(oldKey).putLong(key, value).apply();
    }

    private static void putJson(Context context, String key, String oldKey, Object value) {
        putString(context, key, oldKey, value == null ? null : new Gson().toJson(value));
    }

    private static <T> T getJson(Context context, String key, Type type) {
        String json = getPreferences(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            SPLog.w("Exception", e);
            return null;
        }
    }

    /**
     * Generic type information is erased at runtime. This subclass keeps List<SPPayCard> so Gson can
     * rebuild the element type.
     */
    private static final class PayCardListType extends TypeToken<List<SPPayCard>> {
    }

    /**
     * This captures List<String> for Gson, because the element type would otherwise be lost to
     * erasure.
     */
    private static final class StringListType extends TypeToken<List<String>> {
    }

}
