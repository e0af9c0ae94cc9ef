/*
 * A LinearLayout that calls delay on an SPViewDelayRunnable bound to itself after each handled
 * click.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SPLinearLayout extends LinearLayout {
    /**
     * Created on the first handled click and reused after that; clicks that report unhandled never
     * touch it.
     */
    private SPViewDelayRunnable mDelayRunnable;

    public SPLinearLayout(Context context) {
        super(context);
    }

    public SPLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (handled) {
            if (mDelayRunnable == null) {
                mDelayRunnable = new SPViewDelayRunnable(this);
            }
            mDelayRunnable.delay();
        }
        return handled;
    }
}
