/*
 * Runnable task that loads one image: loadBitmap tries the disk cache, then downloads into it and
 * reads again, and decodes straight from the network only when the disk cache reports it was not
 * created. run puts a loaded bitmap in the memory cache, posts the result to the main handler for
 * the ImageView, and calls the callback on the main thread only on success. The second constructor
 * leaves the view null, so only the callback receives the image.
 */
package com.velvilor.wallet.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.io.IOException;

/**
 * 描述:加载bitmap，先读磁盘缓存，没有就下载到磁盘缓存再读，最后才直接从网络解码
 */
public final class SPLoadBitmapTask extends SPBaseLoadTask {

    // 需要显示时才需要这个控件对象
    @Nullable
    private ImageView mImageView;
    /**
     * The target size is passed to the disk cache and used for sampling in decode; a value of 0 or
     * less in either dimension skips sampling.
     */
    private final int mReqWidth;
    private final int mReqHeight;

    // 如果需要显示在控件上就初始化这个对象
    public SPLoadBitmapTask(@NonNull Context context, @Nullable Handler handler, @NonNull ImageView imageView,
                            @NonNull String uri, int reqWidth, int reqHeight, @DrawableRes int errorResId,
                            @Nullable SPEasyImageLoader.IImageCallback imageCallback) {
        super(context, uri, handler, errorResId, imageCallback);
        mImageView = imageView;
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
    }

    // 如果不需要显示在控件上，就只初始化imageCallback回调
    public SPLoadBitmapTask(@NonNull Context context, @NonNull String uri, int reqWidth, int reqHeight,
                            @Nullable SPEasyImageLoader.IImageCallback imageCallback) {
        super(context, uri, null, 0, imageCallback);
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
    }

    @Override
    public void run() {
        // loadBitmap does blocking disk and network I/O, so run belongs on a worker thread rather
        // than the main thread.
        final Bitmap bitmap = loadBitmap(mUri);
        if (bitmap != null) {
            // The memory cache is read with the hashed url, so it is filled with the same key.
            SPEasyImageLoader.getImageLruCache().addBitmapToMemoryCache(SPImageLoaderHelper.hashKeyFromUrl(mUri), bitmap);
        }

        // 有主线程Handler和控件时，把结果发给控件显示（bitmap为null时显示错误图）
        if (mMainHandler != null && mImageView != null) {
            SPImageTaskResult loaderResult = new SPImageTaskResult(mImageView, mUri, bitmap, mErrorResId);
            Message msg = mMainHandler.obtainMessage(SPImageTaskHandler.MESSAGE_POST_RESULT_BITMAP, loaderResult);
            msg.sendToTarget();
        }

        // 执行IImageCallback回调，只在成功时回调，在主线程执行
        if (mImageCallback != null && bitmap != null) {
            // A new Handler on the main looper is used because mMainHandler may be null, as with
            // the callback-only constructor.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mImageCallback != null) {
                        mImageCallback.onImageResponse(bitmap);
                    }
                }
            });
        }
    }

    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        SPImageDiskLruCache diskLruCache = SPEasyImageLoader.getImageDiskLruCache(mContext);
        try {
            bitmap = diskLruCache.loadBitmapFromDiskCache(url, mReqWidth, mReqHeight);
            if (bitmap == null) {
                // 磁盘缓存没有，下载到磁盘缓存后再读取
                diskLruCache.downloadImageToDiskCache(url);
                bitmap = diskLruCache.loadBitmapFromDiskCache(url, mReqWidth, mReqHeight);
                if (bitmap != null) {
                    SPLog.d(SPImageLoaderHelper.TAG_IMAGE_LOADER, "从网络下载并保存到本地并从中读取bitmap成功");
                }
            }
        } catch (IOException e) {
            // A disk-cache I/O failure leaves bitmap null and falls through to the check below.
            e.printStackTrace();
        }

        // 没有磁盘缓存（例如空间不足）或读取失败时，直接从网络解码
        if (bitmap == null && !diskLruCache.isDiskLruCacheCreated()) {
            // Reached only when isDiskLruCacheCreated() reports false; if it reports true but
            // reading failed, the method returns null.
            byte[] bytes = SPNetRequest.downloadBytesFromUrl(url);
            if (bytes != null && bytes.length > 0) {
                // decode can itself return null for bytes that are not an image.
                bitmap = decode(bytes);
                SPLog.d(SPImageLoaderHelper.TAG_IMAGE_LOADER, "没有磁盘缓存，直接从网络获取");
            }
        }
        return bitmap;
    }

    private Bitmap decode(byte[] bytes) {
        // The first of two passes uses inJustDecodeBounds to read only the image size, without
        // allocating pixels, so calculateInSampleSize can pick a reduction factor; the second pass
        // decodes at that factor, where e.g. 2 halves width and height.
        if (mReqWidth > 0 && mReqHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = SPBitmapUtil.calculateInSampleSize(options, mReqWidth, mReqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
