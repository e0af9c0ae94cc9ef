package com.velvilor.wallet.bizbase.ui.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that also plays a GIF given as bytes: setBytes loads it, startAnimation plays it in
 * a loop. Without GIF bytes it is a plain ImageView.
 */
public class SPGifImageView extends ImageView {
    /**
     * Frame time used by GIFs that declare no duration.
     */
    private static final int DEFAULT_DURATION = 1000;

    private Movie mMovie;
    private long mMovieStart;
    private boolean mPlaying;

    public SPGifImageView(Context context) {
        super(context);
    }

    public SPGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the GIF; bytes that do not decode leave the view showing its image as before.
     */
    public void setBytes(byte[] bytes) {
        // Loading stops playback. startAnimation must be called again for the new GIF.
        mPlaying = false;
        // Null, empty or undecodable bytes give a null movie, and the view then draws and measures
        // as a plain ImageView.
        mMovie = bytes == null || bytes.length == 0 ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        if (mMovie != null) {
            // Movie frames are drawn in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // The drawable is cleared only when a GIF decoded, so a failed decode keeps the old
            // image.
            setImageDrawable(null);
        }
        requestLayout();
        invalidate();
    }

    public void startAnimation() {
        if (mMovie == null) {
            return;
        }
        mPlaying = true;
        // Zero means not started. The next onDraw takes its own time as frame 0.
        mMovieStart = 0;
        invalidate();
    }

    public int getGifWidth() {
        return mMovie == null ? 0 : mMovie.width();
    }

    public int getGifHeight() {
        return mMovie == null ? 0 : mMovie.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The view asks for the GIF's own size plus padding, as limited by the parent's measure
        // spec.
        int width = resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // For example, with a duration of 800 and 2000 ms elapsed, the frame at 400 ms is shown. A
        // view that is not playing always shows frame 0.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
        mMovie.setTime(mPlaying ? (int) ((now - mMovieStart) % duration) : 0);

        // Scales the GIF to fit the view's content area, keeping its aspect ratio, centered.
        int availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout or for a zero-size GIF, which keeps the scale below
        // finite.
        if (availWidth <= 0 || availHeight <= 0 || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        // For example, a 200x100 GIF in a 100x100 area gives scale 0.5, left 0 and top 25.
        float scale = Math.min((float) availWidth / mMovie.width(), (float) availHeight / mMovie.height());
        float left = getPaddingLeft() + (availWidth - mMovie.width() * scale) / 2f;
        float top = getPaddingTop() + (availHeight - mMovie.height() * scale) / 2f;
        int save = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);

        if (mPlaying) {
            // Redraws on the next frame only while playing. A stopped GIF draws once.
            postInvalidateOnAnimation();
        }
    }
}
