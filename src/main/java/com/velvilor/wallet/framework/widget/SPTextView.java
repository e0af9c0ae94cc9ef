package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain text view of the framework, so layouts and casts name one shared type.
 */
public class SPTextView extends TextView {

    /**
     * No own behavior; the three constructors pass straight to TextView, so it inflates with or
     * without a style.
     */
    public SPTextView(Context context) {
        super(context);
    }

    public SPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
