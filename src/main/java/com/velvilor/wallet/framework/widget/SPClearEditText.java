/*
 * Uses the right compound-drawable slot to hold the clear icon. init picks the icon and hides it.
 * Focus and text changes then add or remove it. onTouchEvent treats a finger lift over it as a
 * clear. Whether the icon is shown depends only on whether that slot is filled, so any other right
 * drawable set later is replaced.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Edit text with a clear icon at its right end, shown while it has focus and holds text; a tap on
 * the icon empties the field.
 */
public class SPClearEditText extends EditText {
    private Drawable mClearDrawable;

    public SPClearEditText(Context context) {
        super(context);
        init();
    }

    public SPClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable from the layout becomes the clear icon. Index 2 is the right slot, in
        // the order left, top, right, bottom.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon stays empty.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Starts hidden, because a new field has neither focus nor text.
        setClearIconVisible(false);
    }

    /**
     * Turns off the long-press menu (select, copy, paste), so the code has to be typed.
     */
    public void setLongClick() {
        setLongClickable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the selection menu from ever showing.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is checked, and only while the icon is in its slot.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: width 300, right padding 10, icon 24 and drawable padding 8 give a total
            // right padding of 42. The active range is then x from 258 to 290, so a lift at x 270
            // clears the field.
            int iconStart = getWidth() - getTotalPaddingRight();
            if (event.getX() > iconStart && event.getX() < getWidth() - getPaddingRight()) {
                // Returning true consumes the lift so it does not also move the cursor. setText
                // leads to onTextChanged, which hides the icon because the text is now empty.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before the icon exists.
        if (mClearDrawable != null) {
            setClearIconVisible(isFocused() && text.length() > 0);
        }
    }

    private void setClearIconVisible(boolean visible) {
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
