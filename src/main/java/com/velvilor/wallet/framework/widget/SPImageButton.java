/*
 * An image button that, after each handled click, passes itself to a lazily created
 * SPViewDelayRunnable and calls its delay method.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SPImageButton extends ImageButton {
    /**
     * performClick 回调自定义，防止多次回调 使用performClick, 延时后恢复
     */
    private SPViewDelayRunnable mDelayRunnable;

    public SPImageButton(Context context) {
        super(context);
    }

    public SPImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Only clicks that a listener handled call delay; the runnable is built on the first such
        // click and reused afterwards.
        if (handled) {
            if (mDelayRunnable == null) {
                mDelayRunnable = new SPViewDelayRunnable(this);
            }
            mDelayRunnable.delay();
        }
        return handled;
    }
}
