/*
 * Row of password cells that shows a mask image in each filled position, counting input without
 * storing any characters. initAttrs reads the length, drawables, spacing and corners flag and
 * sizes mPassword, so it must run before initViews, which builds one equal-width cell per position
 * with spacers between them. add, delete and deleteAll move the mCurrLength counter and toggle
 * mask visibility, and any touch on the row asks the listener to open a keyboard.
 */
package com.velvilor.wallet.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;

public class SPSixInputBox extends LinearLayout implements View.OnTouchListener {
    private static final int DEFAULT_PWD_LENGTH = 6;
    private static final int DEFAULT_PWD_MASK = R.drawable.wifipay_password_input_mask;
    private static final int DEFAULT_PWD_BG = R.drawable.wifipay_password_input_box_bg;
    private static final int LEFT_CORNER_PWD_BG = R.drawable.wifipay_pw_left_corner_a5a5a5;
    private static final int RIGHT_CORNER_PWD_BG = R.drawable.wifipay_pw_right_corner_a5a5a5;
    /**
     * A colour of 0 is fully transparent, so by default the spacers show the parent's background.
     */
    private static final int DEFAULT_SPACE_COLOR = 0;

    private int mPwdLength = DEFAULT_PWD_LENGTH;
    private int mSpaceColor = DEFAULT_SPACE_COLOR;
    private Drawable mPwdMask;
    private Drawable mPwdBg;
    private Drawable mPwLeftBg;
    private Drawable mPwRightBg;
    /**
     * When set, the first and last cells use the rounded left and right backgrounds instead of
     * mPwdBg.
     */
    private boolean mCorners;

    /**
     * Spacer width in pixels, defaulting to 1.
     */
    private int mHSpacing;

    private ImageView[] mPassword;
    /**
     * Number of masks currently shown, kept within 0 to mPwdLength; it is also the next index to
     * fill.
     */
    private int mCurrLength = 0;
    private onCompletedListener mListener;

    public SPSixInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SPSixInputBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
        initViews(context);
    }

    public SPSixInputBox(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SPSixInputBox, defStyle, 0);

        mPwdLength = typedArray.getInt(R.styleable.SPSixInputBox_wifipay_passwordLength, DEFAULT_PWD_LENGTH);
        // Falls back to the bundled drawable when the attribute is absent.
        mPwdMask = typedArray.getDrawable(R.styleable.SPSixInputBox_wifipay_passwordMask);
        if (mPwdMask == null) {
            mPwdMask = context.getResources().getDrawable(DEFAULT_PWD_MASK);
        }
        mPwdBg = typedArray.getDrawable(R.styleable.SPSixInputBox_wifipay_passwordBackground);
        if (mPwdBg == null) {
            mPwdBg = context.getResources().getDrawable(DEFAULT_PWD_BG);
        }

        mSpaceColor = typedArray.getColor(R.styleable.SPSixInputBox_wifipay_spacingColor, DEFAULT_SPACE_COLOR);
        mHSpacing = typedArray.getDimensionPixelOffset(R.styleable.SPSixInputBox_wifipay_horizontalSpacing, 1);

        // Its size sets the maximum count, and initViews fills it.
        mPassword = new ImageView[mPwdLength];
        mCurrLength = 0;

        mCorners = typedArray.getBoolean(R.styleable.SPSixInputBox_wifipay_corners, false);
        if (mCorners) {
            mPwLeftBg = context.getResources().getDrawable(LEFT_CORNER_PWD_BG);
            mPwRightBg = context.getResources().getDrawable(RIGHT_CORNER_PWD_BG);
        }
        typedArray.recycle();
    }

    private void initViews(Context context) {
        setOnTouchListener(this);
        for (int i = 0; i < mPwdLength; i++) {
            FrameLayout layout = new FrameLayout(context);
            // For example, with six cells and corners on, cell 0 gets the left background, cell 5
            // the right one (or mPwdBg if that is missing), and cells 1 to 4 get mPwdBg.
            if (mCorners && i == 0 && mPwLeftBg != null) {
                layout.setBackgroundDrawable(mPwLeftBg);
            } else if (mCorners && i == mPwdLength - 1) {
                if (mPwRightBg != null) {
                    layout.setBackgroundDrawable(mPwRightBg);
                } else {
                    layout.setBackgroundDrawable(mPwdBg);
                }
            } else {
                layout.setBackgroundDrawable(mPwdBg);
            }
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(mPwdMask);
            // Masks start hidden, matching a count of 0.
            icon.setVisibility(View.INVISIBLE);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            iconLp.gravity = Gravity.CENTER;
            layout.addView(icon, iconLp);

            // A width of 0 with weight 1 makes the cells share the width left after the spacers
            // equally.
            addView(layout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            mPassword[i] = icon;
            // Spacers go only between cells, so n cells get n - 1 spacers.
            if (i < mPwdLength - 1) {
                View space = new View(context);
                space.setBackgroundColor(mSpaceColor);
                addView(space, new LinearLayout.LayoutParams(mHSpacing, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void setListener(onCompletedListener l) {
        mListener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event, not only a tap, calls invokeKeyboard and is consumed, so the listener
        // must be set before any touch arrives.
        mListener.invokeKeyboard();
        return true;
    }

    /**
     * Delete decrements first, then hides that index; add shows the current index, then
     * increments. With a count of 3, delete hides mPassword[2] and leaves 2, and add then shows
     * mPassword[2] again and leaves 3. Calls beyond either end change nothing.
     */
    private void reloadMask(boolean delete) {
        ImageView icon = null;
        if (delete && mCurrLength > 0) {
            icon = mPassword[--mCurrLength];
        } else if (!delete && mCurrLength < mPwdLength) {
            icon = mPassword[mCurrLength++];
        }
        if (icon != null) {
            icon.setVisibility(delete ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Returns false when nothing is entered.
     */
    public boolean delete() {
        if (mCurrLength > 0) {
            reloadMask(true);
            return true;
        }
        return false;
    }

    /**
     * Hides every filled mask and resets the count; the return value is always false.
     */
    public boolean deleteAll(){
        ImageView icon = null;
        for(int i = 0; i<mCurrLength; i++){
            icon = mPassword[i];
            if(icon != null){
                icon.setVisibility(INVISIBLE);
            }
        }
        mCurrLength = 0;
        return false;
    }

    /**
     * Returns false once all cells are filled.
     */
    public boolean add() {
        if (mCurrLength < mPwdLength) {
            reloadMask(false);
            return true;
        }
        return false;
    }

    public int getCurrentLength() {
        return mCurrLength;
    }

    public interface onCompletedListener {
        void invokeKeyboard();
    }
}
