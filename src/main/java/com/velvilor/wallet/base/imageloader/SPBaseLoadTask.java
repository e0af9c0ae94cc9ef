/*
 * Holds the common inputs of a Runnable image load: source uri, an optional handler for posting
 * results, an error drawable id and an optional callback. Subclasses supply run().
 */
package com.velvilor.wallet.base.imageloader;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class SPBaseLoadTask implements Runnable {

    @NonNull
    protected Context mContext;
    @DrawableRes
    protected int mErrorResId;
    @Nullable
    protected Handler mMainHandler;
    @NonNull
    protected String mUri;
    @Nullable
    protected SPEasyImageLoader.IImageCallback mImageCallback;

    protected SPBaseLoadTask(@NonNull Context context, @NonNull String uri, @Nullable Handler handler, @DrawableRes int errorResId, @Nullable SPEasyImageLoader.IImageCallback imageCallback) {
        mErrorResId = errorResId;
        mUri = uri;
        mMainHandler = handler;
        // Only the application context is kept, so a queued task holds no reference to an
        // Activity.
        mContext = context.getApplicationContext();
        mImageCallback = imageCallback;
    }
}
