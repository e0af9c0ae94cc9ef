/*
 * Loads a GIF as raw bytes on a worker thread. It tries the disk cache first, then downloads into
 * the cache and reads the entry back, and finally fetches directly from the network. When a
 * handler was given, the bytes go to the main-thread handler for display in mGifImageView. When an
 * IImageCallback was given, they also go to it on the main thread.
 */
package com.velvilor.wallet.base.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.ui.gif.SPGifImageView;

import java.io.IOException;

/**
 * 描述:加载gif，所有的下载都是下载到磁盘中，需要用ImageView控件读出来
 */
public final class SPLoadGifTask extends SPBaseLoadTask {
    // 需要显示时才需要这个控件对象
    private SPGifImageView mGifImageView;

    // 如果需要显示在控件上就初始化这个对象
    public SPLoadGifTask(@NonNull Context context, @Nullable Handler handler, @NonNull String uri,
                         SPGifImageView gifImageView, @DrawableRes int errorResId, @Nullable SPEasyImageLoader.IImageCallback imageCallback) {
        super(context, uri, handler, errorResId, imageCallback);
        mGifImageView = gifImageView;
    }

    // 如果不需要显示在控件上，就只初始化imageCallback回调
    public SPLoadGifTask(@NonNull Context context, @NonNull String uri,
                         @Nullable SPEasyImageLoader.IImageCallback imageCallback) {
        // No handler is passed, so run delivers only through the callback, and mGifImageView stays
        // null.
        super(context, uri, null, 0, imageCallback);
    }

    @Override
    public void run() {
        final byte[] gifBytes = loadGifBytes(mUri);

        // 有主线程Handler时，把结果发给控件显示
        if (mMainHandler != null) {
            SPImageTaskResult loaderResult = new SPImageTaskResult(mGifImageView, mUri, gifBytes, mErrorResId);
            Message msg = mMainHandler.obtainMessage(SPImageTaskHandler.MESSAGE_POST_RESULT_GIF, loaderResult);
            msg.sendToTarget();
        }

        // 执行IImageCallback回调
        if (mImageCallback != null) {
            // A new main-looper Handler is used because mMainHandler may be null on this path.
            Handler callbackHandler = new Handler(Looper.getMainLooper());
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mImageCallback != null) {
                        mImageCallback.onImageResponse(gifBytes);
                    }
                }
            });
        }
    }

    private byte[] loadGifBytes(String url) {
        byte[] bytes = null;
        try {
            bytes = SPEasyImageLoader.getImageDiskLruCache(mContext).loadBytesFromDiskCache(url);
            // null covers both a cache miss and an absent disk cache.
            if (bytes == null) {
                // 如果没有对应的文件，需要从网络上下载到磁盘缓存中，然后再读取，第二次读取就可以读到bytes
                bytes = loadBytesFromHttp(url);
                if (bytes != null) {
                    SPLog.d(SPImageLoaderHelper.TAG_IMAGE_LOADER, "从网络下载并保存到本地并从中读取bytes成功");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 读取disk缓存也失败的话，只能通过网络拿数据到bytes了
        if (bytes == null) {
            bytes = SPNetRequest.downloadBytesFromUrl(url);
            SPLog.d(SPImageLoaderHelper.TAG_IMAGE_LOADER, "sd卡满了，直接从网络获取");
        }

        return bytes;
    }

    /**
     * When the disk cache is absent, the download returns early and the read gives null, which
     * sends loadGifBytes on to its direct download.
     */
    private byte[] loadBytesFromHttp(String url) throws IOException {
        SPEasyImageLoader.getImageDiskLruCache(mContext).downloadImageToDiskCache(url);
        return SPEasyImageLoader.getImageDiskLruCache(mContext).loadBytesFromDiskCache(url);
    }
}
