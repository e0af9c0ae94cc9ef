/*
 * A text view that widens the gaps between characters. It puts a non-breaking space after each
 * character except the last and scales those spaces with ScaleXSpan. Every setText call stores the
 * unspaced text and rebuilds the spaced version. getText returns the stored text, not the
 * displayed one.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velvilor.wallet.R;

public class SPLetterSpacingTextView extends TextView {
    /**
     * The default of 0 gives each inserted space a scale of (0 + 1) / 10 = 0.1.
     */
    private float spacing = Spacing.NORMAL;
    private CharSequence originalText;

    public float getSpacing() {
        return spacing;
    }

    /**
     * Redraws the current text at once with the new spacing.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    public class Spacing {
        public static final float NORMAL = 0f;
    }

    /**
     * This constructor skips init, so spacing stays NORMAL and no custom attributes are read.
     */
    public SPLetterSpacingTextView(Context context) {
        super(context);
    }

    public SPLetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SPLetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SPLetterSpacingTextView);
        // This field may be set first by TextView's own constructor through setText, then replaced
        // here; a missing attribute keeps the text already set.
        CharSequence customText = a.getString(R.styleable.SPLetterSpacingTextView_wifipay_text);
        if (customText != null) {
            originalText = customText;
        }
        setSpacing(a.getFloat(R.styleable.SPLetterSpacingTextView_wifipay_textSpacing,
                Spacing.NORMAL));
        a.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    /**
     * For the text "abc" the builder holds a, space, b, space, c, which has length 5. Spans go on
     * indexes 1 and 3, which are exactly the inserted spaces.
     */
    private void applySpacing() {
        if (this.originalText == null)
            return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                builder.append("\u00A0"); // 不换行空格
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        int end = builder.toString().length();
        // A single character has no inserted space, so no span is set.
        if (end > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2)
                finalText.setSpan(new ScaleXSpan((spacing + 1.0f) / 10.0f), i, i + 1,
                        Spannable.SPAN_POINT_MARK);
        }
        // Calls the parent setText directly, because this class's override would replace
        // originalText with the spaced copy.
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
