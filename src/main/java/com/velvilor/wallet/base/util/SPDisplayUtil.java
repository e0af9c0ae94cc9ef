/*
 * Converts dp to pixels and reads screen, display and status-bar sizes, mostly from the
 * application's resources via SPContextProvider. getDisplayHeight uses the given context's window
 * manager instead.
 */
package com.velvilor.wallet.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velvilor.wallet.base.base.SPContextProvider;

/**
 * Screen sizes and dp conversion.
 */
public final class SPDisplayUtil {

    private SPDisplayUtil() {
    }

    public static int dip2px(float dpValue) {
        float density = getMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * Height of the display of the context's window, in pixels.
     */
    public static int getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the height falls back to the same context's resource metrics.
        if (wm == null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = SPContextProvider.getInstance().getApplication().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimen is absent, and the height then falls back
        // to 24dp.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return dip2px(24);
    }

    /**
     * The height that keeps the width:height ratio of the source at the target width; 0 when the
     * source size is unknown.
     */
    public static int getHeightByRatio(int srcWidth, int srcHeight, int targetWidth) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return 0;
        }
        // The long product cannot overflow int. A 1920x1080 source at width 1080 gives
        // 1080*1080/1920 = 607.5, which truncates to 607.
        return (int) ((long) targetWidth * srcHeight / srcWidth);
    }

    private static DisplayMetrics getMetrics() {
        return SPContextProvider.getInstance().getApplication().getResources().getDisplayMetrics();
    }
}
