package com.velvilor.wallet.home.advert.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line notice text that scrolls from right to left. Call setText, then init with the window
 * manager (the scroll runs over the screen width), then startScroll.
 */
public class SPMarqueeTextView extends TextView {
    /**
     * True while the text is scrolling; callers check it to avoid restarting a running marquee.
     */
    public boolean isStarting = false;
    private float textLength = 0f;
    private float viewWidth = 0f;
    private float step = 0f;
    private float y = 0f;
    private float tempViewPlusTextLength = 0f;
    private float tempViewPlusTwoTextLength = 0f;
    private Paint paint = null;
    private String text = "";

    public SPMarqueeTextView(Context context) {
        super(context);
    }

    public SPMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures the current text and takes the screen width from the window manager as the scroll
     * distance.
     */
    public void init(WindowManager windowManager) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // The text is read once here. A later setText is not scrolled until init is called again.
        text = getText() == null ? "" : getText().toString();
        textLength = paint.measureText(text);
        // getWidth() is 0 before layout; the screen width is used then.
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            viewWidth = metrics.widthPixels;
        }
        // Drawn at x = viewWidth + textLength - step. It starts at the right edge, and the text is
        // fully off the left when step reaches viewWidth + 2 * textLength.
        step = textLength;
        tempViewPlusTextLength = viewWidth + textLength;
        tempViewPlusTwoTextLength = viewWidth + textLength * 2;
        // The baseline sits one text size below the top padding.
        y = getTextSize() + getPaddingTop();
    }

    /**
     * Starts scrolling when marquee is true; otherwise the text is shown still.
     */
    public void startScroll(boolean marquee) {
        isStarting = marquee;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before init, or when not scrolling, the text draws normally.
        if (paint == null || !isStarting) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawText(text, tempViewPlusTextLength - step, y, paint);
        // Moves 1.5 px per frame: a 1080 px view and 300 px text take (1080 + 600 - 300) / 1.5 =
        // 920 frames per pass.
        step += 1.5f;
        if (step > tempViewPlusTwoTextLength) {
            step = textLength;
        }
        // Redraws every frame while isStarting, restarting from the right edge after each pass.
        invalidate();
    }
}
