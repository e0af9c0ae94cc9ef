package com.velvilor.wallet.framework.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colors the status bar area of a window whose status bar is translucent (KitKat and later) by
 * laying a tint view of the status bar's height over the top of the decor view.
 */
public class SPSystemBarTintManager {

    private final boolean mStatusBarAvailable;
    private View mStatusBarTintView;

    /**
     * Must be built after the translucent status flag has been set on the window; without it the
     * manager does nothing.
     */
    public SPSystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        boolean available = false;
        // The translucent status flag exists only from KitKat on; older versions leave the manager
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = win.getAttributes().flags;
            available = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        mStatusBarAvailable = available;
        if (mStatusBarAvailable) {
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            // Hidden until setStatusBarTintEnabled(true).
            mStatusBarTintView.setVisibility(View.GONE);
            // Added last to the decor view, so it draws over the content at the top.
            decorViewGroup.addView(mStatusBarTintView);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // Every setter checks this flag because the tint view exists only when it is set.
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    private static int getStatusBarHeight() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension, which gives a tint view of zero height.
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }
}
