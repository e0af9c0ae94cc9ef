/*
 * Gathers device and app facts for analysis: CPU fields and total memory parsed from /proc files,
 * a carrier label from the IMSI supplied by SPHostAppServiceProxy, locale, screen size, time,
 * per-app traffic and free memory. All methods are static and share no state beyond the TAG
 * constant, so they can be called in any order, and each call queries its source afresh. Read and
 * reflection failures are mostly printed and turned into null, -1 or zero results, while
 * getTraffic lets its exceptions reach the caller.
 */
package com.velvilor.wallet.framework.analysis_tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SPInfoProvider {
    private final static String TAG = SPInfoProvider.class.getSimpleName();

    /**
     * Returns the third whitespace-separated token of the first two lines of /proc/cpuinfo, in
     * slots 0 and 1. For example, a line "key : value more" splits into key, colon, value and
     * more, so the slot gets "value". A missing file, a read error or an empty line leaves the
     * affected slot null.
     */
    public static String[] getCpuInfo() {
        String path = "/proc/cpuinfo";
        String[] cpuInfos = {null, null};
        String[] tokens;
        try {
            FileReader fr = new FileReader(path);
            BufferedReader reader = null;
            try {
                for (int i = 0; i < 2; i++) {
                    // One BufferedReader wraps the FileReader for both passes, so the second pass
                    // reads line two.
                    if (reader == null) {
                        reader = new BufferedReader(fr, 1024);
                    }
                    String line = reader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        tokens = line.split("\\s+");
                        // A line with fewer than three tokens leaves the slot null.
                        if (tokens.length > 2) {
                            cpuInfos[i] = tokens[2];
                        }
                    }
                }
                reader.close();
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return cpuInfos;
    }

    /**
     * Reads cpuinfo again and keeps only slot 0, so the result may be null.
     */
    public static String getCpuType() {
        return SPInfoProvider.getCpuInfo()[0];
    }

    /**
     * Same as getCpuType but for slot 1, the second line; calling both reads the file twice.
     */
    public static String getCpuRate() {
        return SPInfoProvider.getCpuInfo()[1];
    }

    /**
     * 获取运营商
     */
    public static String getOperatorType(Context context) {
        // A null IMSI, or one matching none of the prefixes, falls through to the fallback label.
        String imsi = SPHostAppServiceProxy.getInstance().getIMSI();
        if (imsi != null) {
            // Prefixes are tested with startsWith and the first matching group decides the label;
            // all prefixes are five characters and distinct, so the order of the tests does not
            // change the result.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")
                    || imsi.startsWith("46007") || imsi.startsWith("46020")) {
                return "中国移动";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46009") || imsi.startsWith("46006")) {
                return "中国联通";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                return "中国电信";
            }
        }
        return "其他";
    }

    public static Locale getLocale(Context context) {
        // setToDefaults gives a baseline that the system settings then overwrite; the locale
        // returned is whatever Settings.System stored, and getCountryAndLanguage checks it for
        // null.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        Settings.System.getConfiguration(context.getContentResolver(),
                configuration);
        return configuration.locale;
    }

    public static String[] getLocation(Context ctx) {
        return new String[]{null, null};
    }

    /**
     * Locale 获取国家地区和语言
     *
     * @param context
     * @return
     */
    public static String[] getCountryAndLanguage(Context context) {
        // Slot 0 holds the country code and slot 1 the language code; both stay null when no
        // locale is found.
        String[] countryAndLanguage = {null, null};
        Locale locale = getLocale(context);
        if (locale != null) {
            countryAndLanguage[0] = locale.getCountry();
            countryAndLanguage[1] = locale.getLanguage();
        }
        return countryAndLanguage;
    }

    /**
     * 获取屏幕宽高度
     *
     * @param context
     * @return
     */
    public static String getWidthAndHeight(Context context) {
        int[] intArray = getWidthAndHeightArray(context);
        // Joins the pair with an asterisk, shorter side first, e.g. {1080, 1920} becomes
        // "1080*1920".
        return intArray[0] + "*" + intArray[1];
    }

    public static int[] getWidthAndHeightArray(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // 未声明支持多密度时，读取非兼容模式下的真实分辨率
        int real_width = -1;
        int real_height = -1;
        // compat is true when the app declares FLAG_SUPPORTS_SCREEN_DENSITIES; the hidden
        // noncompat fields are read only when that flag is absent.
        boolean compat = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0;
        if (!compat) {
            real_width = getDiaplayMetericsField(dm, "noncompatWidthPixels");
            real_height = getDiaplayMetericsField(dm, "noncompatHeightPixels");
        }
        // If either field gives the -1 sentinel, both are discarded and the getMetrics values are
        // used, so width and height always come from the same source.
        if (real_width == -1 || real_height == -1) {
            real_width = dm.widthPixels;
            real_height = dm.heightPixels;
        }
        // Puts the short side first so the result does not depend on rotation, e.g. a landscape
        // reading of 1920 by 1080 yields {1080, 1920}.
        if (real_width > real_height) {
            return new int[]{real_height, real_width};
        } else {
            return new int[]{real_width, real_height};
        }
    }

    /**
     * Reads a declared int field of DisplayMetrics by reflection; any exception, such as a missing
     * field, is printed and -1 is returned, the sentinel the caller tests for.
     */
    private static int getDiaplayMetericsField(DisplayMetrics dm, String fieldName) {
        int ret = -1;
        try {
            Field field = DisplayMetrics.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            ret = field.getInt(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static String getCurrentTime() {
        Date date = new Date();
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the digits ASCII, while the time zone is the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        return sdf.format(date);
    }

    /**
     * 获得当前app在一次开机时间内total的传输数据（除以1000）。
     *
     * @param context
     * @return long[0]：rx, long[1]:tx
     * @throws Exception
     */
    public static long[] getTraffic(Context context) throws Exception {
        Class<?> trafficStatsClass;
        Method rxMethod, txMethod;
        // TrafficStats is reached by reflection, so a missing class or method throws to the caller
        // before any value is read.
        trafficStatsClass = Class.forName("android.net.TrafficStats");
        rxMethod = trafficStatsClass.getMethod("getUidRxBytes", new Class[]{int.class});
        txMethod = trafficStatsClass.getMethod("getUidTxBytes", new Class[]{int.class});
        int uid = context.getApplicationInfo().uid;
        // {-1, -1} comes back only for a uid of -1; otherwise both slots are filled.
        long[] traffics = {-1, -1};
        if (uid == -1)
            return traffics;
        else {
            // The boxed long from invoke is turned into text and parsed back, then divided by 1000
            // with integer truncation, e.g. 2,999 received bytes give 2.
            traffics[0] = Long.valueOf(String.valueOf(rxMethod.invoke(null, uid))) / 1000;
            traffics[1] = Long.valueOf(String.valueOf(txMethod.invoke(null, uid))) / 1000;
            return traffics;
        }
    }

    /**
     * 获取平台的版本
     *
     * @return
     */
    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统总内存
     *
     * @return
     */
    public static String getTotalMemory(Context context) {
        String path = "/proc/meminfo";
        String line;
        String[] tokens;
        long initial_memory = 0;
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader(path);
            reader = new BufferedReader(fileReader, 8192);
            line = reader.readLine();
            // An empty file makes line null, and the NullPointerException is not caught; a parse
            // failure is also uncaught.
            tokens = line.split(":");
            reader.close();
            // For a first line "MemTotal: 3882428 kB", the part after the colon is trimmed, its
            // last two characters are cut, and 3882428 × 1024 = 3975606272 bytes is formatted.
            String realmeminfo = tokens[1].trim();
            int length = realmeminfo.length();
            String mmem = realmeminfo.substring(0, length - 2);
            initial_memory = Long.valueOf(mmem.trim()) * 1024L;// 获得系统总内存
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed again here whatever happened above, and each close has its
            // own catch so that one failure does not skip the other.
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }


        return Formatter.formatFileSize(context, initial_memory);
    }

    /**
     * 获取可用内存大小
     *
     * @return
     */
    public static String getAvailMemory(Context context) {// 获取android当前可用内存大小
        // availMem is the byte count the ActivityManager reports as available right now, formatted
        // for display through the context.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
    }


}
