/*
 * Carries one load outcome from a worker to SPImageTaskHandler. It holds the target view, the URI
 * it was requested for, either a decoded bitmap or GIF bytes, and a fallback drawable id.
 */
package com.velvilor.wallet.base.imageloader;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * 描述:图片结果
 */
public class SPImageTaskResult {
    @NonNull
    public ImageView imageView;
    @NonNull
    public String uri;
    @Nullable
    public Bitmap bitmap;
    @Nullable
    public byte[] gifBytes;
    /**
     * 0 means no fallback image, and the handler then leaves the view unchanged.
     */
    @DrawableRes
    public int errorResId;

    /**
     * The payload's type picks the constructor, and the other payload field stays null.
     */
    public SPImageTaskResult(@NonNull ImageView imageView, @NonNull String uri, @NonNull Bitmap bitmap,
                             @DrawableRes int errorResId) {
        this.imageView = imageView;
        this.uri = uri;
        this.bitmap = bitmap;
        this.errorResId = errorResId;
    }

    public SPImageTaskResult(@NonNull ImageView imageView, @NonNull String uri, @NonNull byte[] gifBytes,
                             @DrawableRes int errorResId) {
        this.imageView = imageView;
        this.uri = uri;
        this.gifBytes = gifBytes;
        this.errorResId = errorResId;
    }
}
