/*
 * Shows the caller's layout in a centered dialog with no title. The window gets the given width
 * and height, and tapping outside cancels it only if the caller asks.
 */
package com.velvilor.wallet.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog of a fixed size in pixels that shows a caller's view, centered.
 */
public class SPBindCardDialog extends Dialog {

    public SPBindCardDialog(Context context, int width, int height, View layout, int style,
                            boolean cancelTouchOutside) {
        super(context, style);
        // This must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCanceledOnTouchOutside(cancelTouchOutside);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The raw layout-param fields take pixel sizes, and also the MATCH_PARENT and
            // WRAP_CONTENT constants.
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
