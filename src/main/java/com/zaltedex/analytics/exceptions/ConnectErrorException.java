/*
 * An exception for an upload attempt that should be retried, carrying a retry delay.
 */
package com.zaltedex.analytics.exceptions;

/**
 * Description:SDP日志回传时请求中的一些状态异常，应该重试的放到该异常中抛出，不应该重试的则直接返回
 */
public class ConnectErrorException extends Exception {

    /**
     * Only this constructor defaults the delay to 30000, while the cause-only constructor leaves
     * it at 0.
     */
    public ConnectErrorException(String message) {
        super(message);
        mRetryAfter = 30000;
    }

    private int mRetryAfter;

    public ConnectErrorException(Throwable cause) {
        super(cause);
    }

    public ConnectErrorException(String message, String retryAfter) {
        super(message);
        try {
            // For example, "120" gives 120, while null or "abc" falls back to 0.
            mRetryAfter = Integer.parseInt(retryAfter);
        } catch (NumberFormatException ex) {
            mRetryAfter = 0;
        }
    }

    public int getRetryAfter() {
        return mRetryAfter;
    }
}
