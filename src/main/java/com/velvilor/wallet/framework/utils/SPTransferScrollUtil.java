/*
 * Scrolls a form when a custom virtual keyboard shows or hides. On show, it sets a bottom spacer
 * to the given height and smooth-scrolls the ScrollView to that offset after DELAY_TIME. On hide,
 * it scrolls back to the top at once and collapses the spacer after the same delay. It also
 * derives a spacer height from the screen height and a dimension resource. Delayed work goes
 * through a Handler made on the calling thread, so that thread needs a Looper.
 */
package com.velvilor.wallet.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyboardView;

public class SPTransferScrollUtil {
    /**
     * Delay in milliseconds shared by the delayed scroll and the delayed spacer reset.
     */
    private final int DELAY_TIME = 300;
    private int mSpaceHeight;
    private Context mContext;

    public SPTransferScrollUtil(Context c) {
        // Holding the application context keeps this helper from retaining an Activity.
        mContext = c.getApplicationContext();
    }


    public void scrollToPosition(final ScrollView scrollView, final int scrollY) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollY);
            }
        }, DELAY_TIME);

    }


    public int getSpaceHeight() {
        // Zero means the height was never set, so it falls back to 1000 pixels.
        if (mSpaceHeight == 0) {
            mSpaceHeight = 1000;
        }
        return mSpaceHeight;
    }

    public void setSpaceHeight(int extraHeight) {
        // Example: a display height of 2000 gives 740, to which the dimension's pixel offset and
        // extraHeight (10 by default) are added.
        int h = (int) (SPDisplayUtil.getDisplayHeight(mContext) * 0.37f);
        int h2 = mContext.getResources().getDimensionPixelOffset(R.dimen.wifipay_xxh_space_98px);
        mSpaceHeight = h + h2 + extraHeight;
    }

    public void setSpaceHeight() {
        setSpaceHeight(10);
    }

    public void setBottomSpace(View view, int height) {
        // Replaces the view's layout params with new LinearLayout params, which drops any margins
        // or weight the view had before.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
    }

    public void listenerVirtualKeyboardVisible(final SPVirtualKeyboardView keyboardView, final ScrollView scrollView,
                                               final int height) {
        listenerVirtualKeyboardVisible(keyboardView, scrollView, height, null);
    }

    /**
     * @param keyboardView 虚拟键盘控件
     * @param scrollView   可以滚动的控件
     * @param height       想要滚动的高度
     * @param bottomSpace  底部的空白控件
     */
    public void listenerVirtualKeyboardVisible(final SPVirtualKeyboardView keyboardView, final ScrollView scrollView,
                                               final int height, final View bottomSpace) {
        keyboardView.setListener(new SPVirtualKeyboardView.ListenerVirtualKeyboardShow() {
            @Override
            public void visible(int visibility) {
                // Any visibility other than VISIBLE or GONE, such as INVISIBLE, is ignored.
                if (visibility == View.VISIBLE) {
                    if (bottomSpace != null) {
                        setBottomSpace(bottomSpace, height);
                    }
                    scrollToPosition(scrollView, height);
                } else if (visibility == View.GONE) {
                    scrollView.smoothScrollTo(0, 0);
                    if (bottomSpace != null) {
                        setBottomSpace(bottomSpace);
                    }
                }
            }
        });
    }

    /**
     * This one-argument overload only posts a delayed reset of the spacer height to 0, reusing the
     * public two-argument version.
     */
    private void setBottomSpace(final View bottomSpace) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延时后清空底部空白
                setBottomSpace(bottomSpace, 0);
            }
        }, DELAY_TIME);
    }

}
