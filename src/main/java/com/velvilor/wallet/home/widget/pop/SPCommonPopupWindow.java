package com.velvilor.wallet.home.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup built from a layout id. The content's child views are handed to a ViewInterface for
 * binding, and the activity behind can be dimmed while it shows. It holds its PopupWindow rather
 * than extending it, so showAtLocation(findViewById(...), ...) is not ambiguous with the IBinder
 * overload.
 */
public class SPCommonPopupWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    /**
     * Set only when dimming was asked for and the context is an Activity; null means there is
     * nothing to restore.
     */
    private Window mWindow;

    /**
     * Receives the inflated popup content so the caller can bind its views.
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private SPCommonPopupWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        // Restores the activity's brightness however the popup is closed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackGroundLevel(1.0f);
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Sets the alpha of the whole activity window; 1.0f restores it.
     */
    private void setBackGroundLevel(float level) {
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = level;
            mWindow.setAttributes(params);
        }
    }

    private void apply(Builder builder) {
        // Inflated without a parent, so the root's layout_width and layout_height are not applied;
        // the size comes from the builder instead.
        View view = LayoutInflater.from(mContext).inflate(builder.layoutResId, null);
        mPopupWindow.setContentView(view);
        // 0 means not set and falls back to WRAP_CONTENT. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // pass through as given.
        int width = builder.width != 0 ? builder.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = builder.height != 0 ? builder.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        if (builder.animationStyle != 0) {
            mPopupWindow.setAnimationStyle(builder.animationStyle);
        }
        // A background is needed for outside touches to dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        // Focusable so the back key reaches the popup and closes it.
        mPopupWindow.setFocusable(true);
        if (builder.listener != null) {
            // The views are bound here, before the popup is ever shown.
            builder.listener.getChildView(view, builder.layoutResId);
        }
        // Dimming needs an Activity window; with any other Context the level is ignored. For
        // example, 0.5f halves the activity's alpha until dismiss resets it to 1.0f.
        if (builder.backGroundLevel < 1.0f && mContext instanceof Activity) {
            mWindow = ((Activity) mContext).getWindow();
            setBackGroundLevel(builder.backGroundLevel);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width;
        private int height;
        private float backGroundLevel = 1.0f;
        private int animationStyle;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Alpha of the activity window while the popup shows, 0.0 (dark) to 1.0 (unchanged).
         */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new popup from the builder's current settings.
         */
        public SPCommonPopupWindow create() {
            SPCommonPopupWindow popupWindow = new SPCommonPopupWindow(context);
            popupWindow.apply(this);
            return popupWindow;
        }
    }
}
