package com.velvilor.wallet.base.appertizers;

import android.util.Log;

/**
 * Wallet log. Silent until {@link #config(boolean, String)} turns it on; every line goes to
 * logcat under the configured tag, prefixed by the caller's own tag.
 */
public final class SPLog {

    private static final String DEFAULT_TAG = "WALLET";

    /**
     * Volatile, so config from one thread takes effect for log calls on all other threads.
     */
    private static volatile boolean sEnable = false;
    private static volatile String sTag = DEFAULT_TAG;

    private SPLog() {
    }

    /**
     * @param enable 是否输出日志
     * @param tag    logcat tag of every wallet line; an empty tag keeps the previous one
     */
    public static void config(boolean enable, String tag) {
        sEnable = enable;
        // A null or empty tag keeps the current one, so config(false, null) only switches logging
        // off.
        if (tag != null && tag.length() > 0) {
            sTag = tag;
        }
    }

    public static void v(String msg) {
        v(null, msg);
    }

    public static void v(String tag, String msg) {
        if (sEnable) {
            Log.v(sTag, format(tag, msg));
        }
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnable) {
            Log.d(sTag, format(tag, msg));
        }
    }

    public static void d(String tag, Throwable tr) {
        if (sEnable) {
            // A null throwable logs the text "null" with no stack trace.
            Log.d(sTag, format(tag, tr == null ? null : tr.getMessage()), tr);
        }
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnable) {
            Log.i(sTag, format(tag, msg));
        }
    }

    public static void w(String msg) {
        w(null, msg);
    }

    public static void w(String tag, String msg) {
        if (sEnable) {
            Log.w(sTag, format(tag, msg));
        }
    }

    public static void w(String tag, Throwable tr) {
        if (sEnable) {
            Log.w(sTag, format(tag, tr == null ? null : tr.getMessage()), tr);
        }
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            Log.e(sTag, format(tag, msg));
        }
    }

    /**
     * A null message becomes "null", and a tag adds a prefix, e.g. tag "PAY" and message "ok" give
     * "[PAY] ok".
     */
    private static String format(String tag, String msg) {
        String text = String.valueOf(msg);
        return tag == null ? text : "[" + tag + "] " + text;
    }
}
