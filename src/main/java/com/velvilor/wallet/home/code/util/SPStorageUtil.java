package com.velvilor.wallet.home.code.util;

import android.content.Context;

import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.home.code.response.SPBatchPayCodeResp;
import com.security.inner._89ec4cc.x;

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
        // Every accessor here goes through x. The first number picks which stored entry is read or
        // written, and a getter uses a different number from its setter. Keep each number tied to
        // its method.
        x.v(14, context, value);
    }

    /**
     * 读取二维码
     *
     * @param context
     */
    public static SPBatchPayCodeResp getPayCodeInfo(Context context) {
        // The cast assumes the entry holds an SPBatchPayCodeResp; any other type fails with
        // ClassCastException.
        return (SPBatchPayCodeResp) x.l(7, context);
    }

    /**
     * 保存orderId列表
     *
     * @param context
     * @param orderIdList
     */
    public static void saveOrdeList(Context context, List<String> orderIdList) {
        x.v(11, context, orderIdList);
    }

    /**
     * 获取orderId列表
     *
     * @param context
     */
    public static List<String> getOrderList(Context context) {
        // The cast is unchecked. Element types are not verified until the strings are used.
        return (List<String>) x.l(4, context);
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
        x.v(15, context, bootTime);
    }

    /**
     * 获取开机时间
     *
     * @param context
     */
    public static long getBootTime(Context context) {
        // This is read as a long, unlike the object entries read through x.l.
        return x.j(3, context);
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
        x.v(18, context, systemTime);
    }

    /**
     * 获取系统时间
     *
     * @param context
     */
    public static long getSystemTime(Context context) {
        return x.j(10, context);
    }


    /**
     * 设置二维码的活体状态
     *
     * @param status
     * @param context
     */
    public static void setPayCodeStatus(Context context, String status) {
        x.v(17, context, status);
    }

    /**
     * 获取二维码的活体状态
     */
    public static String getPayCodeStatus(Context context) {
        // Null-safe callers should compare as "X".equals(status). The status string has no fixed
        // set of values here.
        return (String) x.l(9, context);
    }

    /**
     * 设置二维码是否弹过了开通通知弹框状态
     *
     * @param status
     */
    public static void setPayCodeKnowStatus(Context context, String status) {
        x.v(16, context, status);
    }

    /**
     * 获取二维码是否弹过了开通通知弹框状态
     *
     * @return 获取二维码是否弹过了开通通知弹框状态
     */
    public static String getPayCodeKnowStatus(Context context) {
        return (String) x.l(8, context);
    }

    /**
     * 保存已选银行卡
     *
     * @param selPayCard
     * @param context
     */
    public static void savePayCard(Context context, SPPayCard selPayCard) {
        x.v(12, context, selPayCard);
    }

    /**
     * 获取已选银行卡
     *
     * @param context
     */
    public static SPPayCard getPayCard(Context context) {
        return (SPPayCard) x.l(5, context);
    }

    /**
     * 保存已选支付方式列表
     *
     * @param payChannelList
     * @param context
     */
    public static void savePayCardList(Context context, List<SPPayCard> payChannelList) {
        x.v(13, context, payChannelList);
    }

    /**
     * 获取已选支付方式列表
     *
     * @param context
     */
    public static List<SPPayCard> getPayCardList(Context context) {
        // The cast is unchecked, as in getOrderList.
        return (List<SPPayCard>) x.l(6, context);
    }

}
