/*
 * An image view that, after each handled click, calls delay on an SPViewDelayRunnable bound to
 * itself.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SPImageView extends ImageView {
    /**
     * performClick 回调自定义，防止多次回调 使用performClick, 延时后恢复
     */
    private SPViewDelayRunnable mDelayRunnable;

    public SPImageView(Context context) {
        super(context);
    }

    public SPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Clicks that no listener handled skip delay. The runnable is created on the first handled
        // click and then kept for all later ones.
        if (handled) {
            if (mDelayRunnable == null) {
                mDelayRunnable = new SPViewDelayRunnable(this);
            }
            mDelayRunnable.delay();
        }
        return handled;
    }
}
