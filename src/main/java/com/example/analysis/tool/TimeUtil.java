/*
 * Formats timestamps as text with SimpleDateFormat in the default time zone, and accepts either
 * seconds or milliseconds.
 */
package com.example.analysis.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间管理<br>
 *
 */
//格式化时间
public class TimeUtil {
    /**
     * @Title formatToYMDHMS
     * @param timestamp
     */
    public static String formatToYMDHMS(long timestamp) {
        return format(timestamp, "yyyy-MM-dd HH:mm:ss:SSS");
    }

    public static String format(long timestamp, String pattern) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);// 定义时间显示格式dateFormat
        // Values below 10^12 are taken as seconds: 1,600,000,000 becomes 1,600,000,000,000 ms
        // before formatting.
        if (timestamp < 1000000000000L) {
            //注意毫秒数位数，秒级时间戳转换为毫秒
            timestamp *= 1000;
        }
        date.setTime(timestamp);//毫秒数
        return sdf.format(date); // 时间戳转换成时间
    }
}
