/*
 * Sends the analytics library's messages to logcat under one tag; d formats them with optional
 * arguments, and w logs text as given.
 */
package com.example.analysis.tool;

import android.util.Log;

/**
 * Log of the dot library, tag "ALogger".
 */
public class ALogger {

    private static final String TAG = "ALogger";

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    /**
     * Returns the format unchanged when there are no arguments or String.format throws, so a bad
     * pattern such as "%d" given a string still logs.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
