package com.velvilor.wallet.framework.widget;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Guards a view against repeat clicks: delay makes the view unclickable and restores it after a
 * short pause. Only clickability is touched, so an enabled state set by others is left alone.
 */
public class SPViewDelayRunnable implements Runnable {
    private static final long DELAY_MILLIS = 500;

    /**
     * A weak reference, so a pending restore does not keep a closed view alive; a collected view
     * is skipped.
     */
    private final WeakReference<View> mView;

    public SPViewDelayRunnable(View view) {
        mView = new WeakReference<View>(view);
    }

    public void delay() {
        View view = mView.get();
        if (view == null) {
            return;
        }
        // Removing the pending restore first makes repeated calls restart the 500 ms pause instead
        // of ending it at the first call's time.
        view.removeCallbacks(this);
        view.setClickable(false);
        view.postDelayed(this, DELAY_MILLIS);
    }

    @Override
    public void run() {
        View view = mView.get();
        if (view != null) {
            view.setClickable(true);
        }
    }
}
