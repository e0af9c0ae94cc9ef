/*
 * Applies the host's SPTheme, read from SPHostAppInfoHelper.getAppTheme, to button backgrounds,
 * button text colours and icon bitmaps. When no theme is set, each method leaves its target
 * unchanged or returns null. Theme colours are strings parsed with Color.parseColor, which throws
 * IllegalArgumentException on a value it cannot parse.
 */
package com.velvilor.wallet.bizbase.helper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.bizbase.bean.SPTheme;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;

/**
 * 提供两方套用SDK页面主题的方法类
 */
public class SPThemeHelper {

    /**
     * 给button设置背景和按下时的文字颜色
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setButtonBackGround(final Button button) {

        // Held final because the touch listener below reads its text colours on every later touch.
        final SPTheme theme = SPHostAppInfoHelper.getAppTheme();
        if (theme == null) {
            return;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawNormal = getDraw(theme.getButton_clickAble(), theme.getButtonStroket_clickAble());
        Drawable drawClickDown = getDraw(theme.getButton_clickDown(), theme.getButtonStroket_clickDown());
        Drawable drawDisable = getDraw(theme.getButton_cantClick(), theme.getButtonStroket_cantClick());
        // StateListDrawable uses the first state that matches, in the order added.
        // Pressed-and-enabled must therefore come before enabled alone. The empty state set last
        // matches everything else, which means disabled. For example, an enabled button being
        // pressed matches the first entry.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, drawClickDown);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawNormal);
        stateListDrawable.addState(new int[0], drawDisable);
        button.setBackgroundDrawable(stateListDrawable);
        // Replaces any touch listener already on the button. Returning false lets the touch go on
        // to normal click handling, so only the text colour changes here.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setTextColor(Color.parseColor(theme.getButtonText_clickDown()));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    button.setTextColor(Color.parseColor(theme.getButtonText_clickAble()));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    button.setTextColor(Color.parseColor(theme.getButtonText_clickAble()));
                }
                return false;
            }
        });
    }

    /**
     * Uses the enabled state at the time of the call. A later setEnabled does not update the
     * colour unless this is called again.
     */
    public static void setButtonTextColor(TextView button) {
        SPTheme theme = SPHostAppInfoHelper.getAppTheme();
        if (theme == null) {
            return;
        }
        if (button.isEnabled()) {
            button.setTextColor(Color.parseColor(theme.getButtonText_clickAble()));
        } else {
            button.setTextColor(Color.parseColor(theme.getButtonText_cantClick()));
        }
    }

    /**
     * 按主题图标色为资源图片着色
     */
    public static Bitmap tintBitmap(int drawableId) {
        SPTheme theme = SPHostAppInfoHelper.getAppTheme();
        if (theme == null) {
            return null;
        }
        // decodeResource returns null when the resource cannot be decoded as a bitmap, such as a
        // vector or XML drawable, and then null is returned.
        Bitmap bitmap = BitmapFactory.decodeResource(SPContextProvider.getInstance().getApplication().getResources(), drawableId);
        if (bitmap == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint ptTint = new Paint();
        // SRC_IN keeps the source's alpha and replaces its colour with the icon colour. A
        // half-transparent red pixel therefore becomes a half-transparent icon-colour pixel, and
        // the shape of the image is kept.
        PorterDuffColorFilter piFliter = new PorterDuffColorFilter(Color.parseColor(theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        ptTint.setColorFilter(piFliter);
        canvas.drawBitmap(bitmap, 0, 0, ptTint);
        return bmp;
    }

    private static Drawable getDraw(String colorBg, String colorStroke) {
        int colorBackground = Color.parseColor(colorBg);
        int colorBorder = Color.parseColor(colorStroke);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(colorBackground);
        // Corner radius 10 and stroke width 3 are raw pixels, not dp, so they look smaller on
        // denser screens.
        gd.setCornerRadius(10);
        gd.setStroke(3, colorBorder);
        return gd;
    }

}
