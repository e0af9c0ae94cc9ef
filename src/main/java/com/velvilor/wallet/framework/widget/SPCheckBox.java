package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box that reports each change of its checked state to one listener, whether it comes from
 * a tap or from setCheckStatus.
 */
public class SPCheckBox extends CheckBox {

    public interface OnCheckListener {
        void onChecked(boolean isChecked);
    }

    private OnCheckListener mListener;

    public SPCheckBox(Context context) {
        super(context);
    }

    public SPCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnCheckListener listener) {
        mListener = listener;
    }

    public void setCheckStatus(boolean checked) {
        // Goes through setChecked, so the listener hears these changes as well.
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super changes it, so setting the current state again stays silent.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The listener field is still null while the super constructor sets the initial state.
        if (changed && mListener != null) {
            // Runs after super, so isChecked() already gives the new state.
            mListener.onChecked(checked);
        }
    }
}
