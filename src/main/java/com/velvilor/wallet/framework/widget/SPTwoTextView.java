/*
 * Builds a horizontal row in code. The title wraps its text, and the value takes the remaining
 * width with weight 1, aligned to the end. The title, value, hint and both colors come from the
 * SPTwoTextView styleable attributes. Both colors fall back to the same color resource when they
 * are not set.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;

/**
 * One row of two texts: a fixed title on the left and a value on the right. getText and setText
 * work on the value.
 */
public class SPTwoTextView extends LinearLayout {
    private TextView mTitle;
    private TextView mContent;

    public SPTwoTextView(Context context) {
        // Passes null attrs, so every attribute falls back to its default and both texts start
        // empty.
        this(context, null);
    }

    public SPTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SPTwoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mContent = new TextView(context);
        mContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the value whatever width the title leaves, so the title
        // always keeps its full size.
        addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SPTwoTextView);
        mTitle.setText(a.getText(R.styleable.SPTwoTextView_wifipay_barTitle));
        mTitle.setTextColor(a.getColor(R.styleable.SPTwoTextView_wifipay_title_color,
                getResources().getColor(R.color.wifipay_color_353535)));
        mContent.setText(a.getText(R.styleable.SPTwoTextView_wifipay_barContent));
        mContent.setHint(a.getText(R.styleable.SPTwoTextView_android_hint));
        mContent.setTextColor(a.getColor(R.styleable.SPTwoTextView_wifipay_content_color,
                getResources().getColor(R.color.wifipay_color_353535)));
        // The TypedArray goes back to the pool here and must not be read after this call.
        a.recycle();
    }

    public String getText() {
        // An empty value gives "" here, never the hint text.
        return mContent.getText().toString();
    }

    public void setText(CharSequence text) {
        mContent.setText(text);
    }

    public void setTextColor(int color) {
        mContent.setTextColor(color);
    }
}
