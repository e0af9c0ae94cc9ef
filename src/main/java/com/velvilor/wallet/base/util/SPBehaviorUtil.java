/*
 * Debounces clicks: a call less than 500 ms after the last accepted call returns true and does not
 * move the timestamp.
 */
package com.velvilor.wallet.base.util;

public class SPBehaviorUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
