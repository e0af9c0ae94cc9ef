/*
 * Adds a post-click step to RelativeLayout: after a handled click it calls delay on an
 * SPViewDelayRunnable bound to this view.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SPRelativeLayout extends RelativeLayout {
    private SPViewDelayRunnable mDelayRunnable;
    public SPRelativeLayout(Context context) {
        super(context);
    }

    public SPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        final boolean result = super.performClick();
        // super.performClick returns true only when a click listener ran. The runnable is created
        // on the first such click and reused after that.
        if (result) {
            if (mDelayRunnable == null) {
                mDelayRunnable = new SPViewDelayRunnable(this);
            }
            mDelayRunnable.delay();
        }
        return result;
    }
}
