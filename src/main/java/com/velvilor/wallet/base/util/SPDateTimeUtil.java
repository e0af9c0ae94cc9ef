/*
 * Date helpers built on SimpleDateFormat with Locale.CHINA and the default time zone. They compare
 * two date strings and format timestamps that may be in seconds or milliseconds.
 */
package com.velvilor.wallet.base.util;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SPDateTimeUtil {

    /**
     * True only when both strings parse to the same instant under the pattern; a parse failure
     * logs a warning and returns false.
     */
    public static boolean compareTwoDate(String rDate, String nowDate, String dateFomat) {
        DateFormat df = new SimpleDateFormat(dateFomat, Locale.CHINA);
        try {
            Date beforeDate = df.parse(rDate);
            Date nDate = df.parse(nowDate);
            if (beforeDate.getTime() - nDate.getTime() == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            SPLog.w("Exception", e);
            return false;
        }
    }

    public static String formatToYMDHMS(long seconds) {
        String format = "yyyy-MM-dd HH:mm:ss";
        return format(seconds, format);
    }

    public static String formatToYMDHMSSS(long seconds) {
        String format = "yyyy-MM-dd HH:mm:ss:SSS";
        return format(seconds, format);
    }

    public static String format(long seconds, String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // Values below 10^12 count as seconds, e.g. 1,500,000,000 becomes 1,500,000,000,000 ms,
        // while 1,500,000,000,000 is used as milliseconds.
        if (seconds < 1000000000000L) {
            // 把秒转化成毫秒
            seconds *= 1000L;
        }
        date.setTime(seconds);
        return sdf.format(date);
    }

    /**
     * A null date gives 0; otherwise milliseconds are divided by 1000 and narrowed to int.
     */
    public static int getSecondTimestamp(Date date) {
        int timestamp = 0;
        if (date != null) {
            long longTimestamp = date.getTime();
            // Integer division truncates to whole seconds.
            timestamp = (int) (longTimestamp / 1000L);
        }
        return timestamp;
    }

}
