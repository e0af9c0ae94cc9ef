/*
 * Measures how long ago the pay code was stored, using the boot clock and the wall clock against
 * the start times saved in SPStorageUtil. A code counts as valid only while both ages stay below
 * its expiry count in minutes.
 */
package com.velvilor.wallet.home.code.util;

import android.content.Context;
import android.os.SystemClock;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.home.code.response.SPBatchPayCodeResp;

/**
 * 日期工具类
 */
public class SPDateUtil {

    /**
     * 获取自保存时起经过的开机时长 单位秒
     *
     * @param context
     */
    public static long getBootTime(Context context) {
        // Both values are elapsedRealtime milliseconds, and dividing by 1000 truncates to whole
        // seconds.
        return (SystemClock.elapsedRealtime() - SPStorageUtil.getBootTime(context)) / 1000;
    }

    /**
     * 获取时间间隔 单位秒
     *
     * @param context
     */
    public static long getDuration(Context context) {
        long systemTimeStart = SPStorageUtil.getSystemTime(context);
        long systemTimeEnd = System.currentTimeMillis();
        // The wall clock moves if the device time is changed, which is why isValidPayCode checks
        // this age as well as the boot age.
        return (systemTimeEnd - systemTimeStart) / 1000;
    }


    /**
     * 获取二维码此时状态
     *
     * @param context
     * @param batchPayCodeResp
     */
    public static boolean isValidPayCode(Context context, SPBatchPayCodeResp batchPayCodeResp) {
        SPLog.d("PAY_CODE_TAG", "本地存储二维码时到此时开机时间==" + (getBootTime(context)) + "秒");
        SPLog.d("PAY_CODE_TAG", "本地存储二维码时到此时系统时间==" + getDuration(context) + "秒");
        // For example, an expireCount of "5" gives a 300-second limit, so ages of 120 and 130
        // seconds give true, while either age at 300 gives false. parseLong throws
        // NumberFormatException on a non-numeric or null count.
        if (getBootTime(context) < Long.parseLong(batchPayCodeResp.getExpireCount()) * 60 && getDuration(context) < Long.parseLong(batchPayCodeResp.getExpireCount()) * 60) {
            return true;
        }
        return false;
    }
}
