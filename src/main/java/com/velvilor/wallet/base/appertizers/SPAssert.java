package com.velvilor.wallet.base.appertizers;

/**
 * Development assertions. A failed check is always logged; it throws {@link AssertionError} only
 * while enabled (the wallet enables it for every environment but production).
 */
public final class SPAssert {

    /**
     * Volatile, so a change made on one thread is seen by checks on every other thread.
     */
    private static volatile boolean sEnable = false;

    private SPAssert() {
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void assertTrue(String message, boolean condition) {
        if (!condition) {
            fail(message);
        }
    }

    public static void assertFalse(String message, boolean condition) {
        if (condition) {
            fail(message);
        }
    }

    public static void assertNotNull(Object object) {
        if (object == null) {
            fail("Object should not be null");
        }
    }

    public static void assertFail(String message) {
        fail(message);
    }

    private static void fail(String message) {
        // Logged through SPLog, so the line shows only while SPLog is on. Whether it throws
        // depends on sEnable alone.
        SPLog.e("ASSERT", message);
        if (sEnable) {
            throw new AssertionError(message);
        }
    }
}
