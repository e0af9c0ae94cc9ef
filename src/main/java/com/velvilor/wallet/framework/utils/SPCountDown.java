package com.velvilor.wallet.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down whole seconds on the main thread: each tick reports the seconds left, and the last
 * tick reports the finish instead.
 */
public class SPCountDown {

    public interface OnCountDownListener {
        /**
         * Called once when the count reaches zero.
         */
        void onCountDownFinished();

        /**
         * Called on every tick before the last, with the start count and the count left.
         */
        void onCountDownRun(int total, int secondsLeft);
    }

    /**
     * Main looper, so the listener always runs on the UI thread, whatever thread builds this.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTotal;
    private int mLeft;
    private long mInterval;
    private OnCountDownListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Decrement first: a total of 3 reports 2 and 1, then finishes on the third tick, 3
            // intervals after runTime.
            mLeft--;
            // A total of 0 or less finishes on the first tick.
            if (mLeft <= 0) {
                if (mListener != null) {
                    mListener.onCountDownFinished();
                }
                return;
            }
            if (mListener != null) {
                mListener.onCountDownRun(mTotal, mLeft);
            }
            // Reposts only while counting; after the finish no tick is pending.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public SPCountDown(int total) {
        mTotal = total;
        mLeft = total;
    }

    public void setListener(OnCountDownListener listener) {
        mListener = listener;
    }

    /**
     * Starts (or restarts) from the full count, ticking every interval milliseconds.
     */
    public void runTime(long interval) {
        // Drops a pending tick, so a restart never runs two chains at once.
        stopTime();
        mInterval = interval;
        mLeft = mTotal;
        mHandler.postDelayed(mTick, interval);
    }

    /**
     * Stops without calling the listener.
     */
    public void stopTime() {
        mHandler.removeCallbacks(mTick);
    }
}
