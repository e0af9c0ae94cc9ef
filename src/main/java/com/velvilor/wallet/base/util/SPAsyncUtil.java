/*
 * Lazily builds one Handler on the main looper, shared by all callers, and tells whether the
 * calling thread runs that looper.
 */
package com.velvilor.wallet.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers.
 */
public final class SPAsyncUtil {

    /**
     * volatile so the double-checked creation hands other threads a fully built handler.
     */
    private static volatile Handler sMainHandler;

    private SPAsyncUtil() {
    }

    /**
     * A handler on the main looper, created once.
     */
    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (SPAsyncUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
