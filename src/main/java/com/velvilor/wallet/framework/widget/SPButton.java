/*
 * Button that always uses the platform borderless style and, after each click a listener handles,
 * calls delay() on one SPViewDelayRunnable created lazily for this button.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SPButton extends Button {
    private SPViewDelayRunnable mDelayRunnable;

    public SPButton(Context context) {
        this(context, null);
    }

    public SPButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.borderlessButtonStyle);
    }

    public SPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);
    }

    @Override
    public boolean performClick() {
        boolean res = super.performClick();
        // performClick returns true only when an OnClickListener ran, so a button with no listener
        // skips the delay.
        if (res) {
            if (null == mDelayRunnable) {
                mDelayRunnable = new SPViewDelayRunnable(SPButton.this);
            }
            mDelayRunnable.delay();
        }
        return res;
    }
}
