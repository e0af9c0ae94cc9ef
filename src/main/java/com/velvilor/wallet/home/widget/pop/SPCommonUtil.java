package com.velvilor.wallet.home.widget.pop;

import android.view.View;

/**
 * Helpers for the common popup window.
 */
public class SPCommonUtil {

    /**
     * Measures a view that is not attached yet, so getMeasuredWidth/getMeasuredHeight give its
     * natural size.
     */
    public static void measureWidthAndHeight(View view) {
        // UNSPECIFIED puts no bound on the size, so the 0 passed with it is ignored.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
