/*
 * Singleton front end that loads images into ImageViews or callbacks. Bitmap requests check the
 * in-memory LRU cache on the calling thread. On a miss, an SPLoadBitmapTask is queued on a shared
 * thread pool. GIF requests skip that cache and always queue an SPLoadGifTask. The pool, memory
 * cache, disk cache and result handler are static fields set up by the first getInstance call.
 */
package com.velvilor.wallet.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velvilor.wallet.bizbase.ui.gif.SPGifImageView;

import java.util.concurrent.ThreadPoolExecutor;

public class SPEasyImageLoader {

    private static SPEasyImageLoader instance;

    @Nullable
    private static SPImageTaskHandler mMainHandler;
    @NonNull
    private Context mContext;

    private static ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    private static SPImageLruCache imageLruCache;
    private static SPImageDiskLruCache imageDiskLruCache;

    /**
     * The context matters only on the first call, and later calls return the existing instance.
     */
    public static SPEasyImageLoader getInstance(@NonNull Context context) {
        if (null == instance) {
            synchronized (SPEasyImageLoader.class) {
                if (null == instance) {
                    instance = new SPEasyImageLoader(context);
                }
            }
        }
        return instance;
    }

    private SPEasyImageLoader(@NonNull Context context) {
        mContext = context.getApplicationContext();
        // The constructor replaces any cache that getImageLruCache or getImageDiskLruCache created
        // earlier.
        THREAD_POOL_EXECUTOR = SPImageThreadPoolExecutor.getInstance();
        imageLruCache = new SPImageLruCache();
        imageDiskLruCache = new SPImageDiskLruCache(context);
        mMainHandler = new SPImageTaskHandler();
    }

    /**
     * 加载图片（包含gif格式）
     */
    public void bindImageToView(@NonNull String uri, @NonNull ImageView imageView) {
        // A resource id of 0 means no placeholder or error drawable, because bindBitmap skips
        // setImageResource for 0.
        bindImageToView(uri, imageView, 0, 0);
    }

    /**
     * 加载图片（包含gif格式）
     */
    public void bindImageToView(@NonNull String uri, @NonNull ImageView imageView, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        // An empty uri returns here before any placeholder is set. bindBitmap, by contrast, shows
        // the placeholder first.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The GIF path needs both a uri ending in "gif", in any case, and an SPGifImageView. A GIF
        // uri on a plain ImageView, or one with text after the extension, goes through bindBitmap.
        if (uri.toLowerCase().endsWith("gif") && imageView instanceof SPGifImageView) {
            //加载GIF图
            bindGif(uri, (SPGifImageView) imageView, placeholderResId, errorResId, null);
        } else {
            bindBitmap(uri, imageView, 0, 0, placeholderResId, errorResId, null);
        }
    }

    /**
     * 加载图片（包含gif格式）
     */
    public void bindImageToView(@NonNull String uri, @NonNull ImageView imageView, @DrawableRes int placeholderResId, @DrawableRes int errorResId, @Nullable IImageCallback imageCallback) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.toLowerCase().endsWith("gif") && imageView instanceof SPGifImageView) {
            //加载GIF图
            bindGif(uri, (SPGifImageView) imageView, placeholderResId, errorResId, imageCallback);
        } else {
            bindBitmap(uri, imageView, 0, 0, placeholderResId, errorResId, imageCallback);
        }
    }

    /**
     * 加载bitmap
     */
    public void bindBitmap(@NonNull String uri, ImageView imageView) {
        bindBitmap(uri, imageView, 0, 0, 0, 0, null);
    }

    /**
     * 加载bitmap
     */
    public void bindBitmap(@NonNull String uri, ImageView imageView, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        bindBitmap(uri, imageView, 0, 0, placeholderResId, errorResId, null);
    }


    /**
     * 加载bitmap
     */
    public void bindBitmap(@NonNull String uri, final ImageView imageView, int reqWidth, int reqHeight, @DrawableRes int placeholderResId, @DrawableRes int errorResId, @Nullable IImageCallback imageCallback) {
        // The placeholder is set before the empty check, so even an empty uri leaves the
        // placeholder showing.
        if (0 != placeholderResId) {
            imageView.setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The view is tagged with the uri of its latest request before any loading starts.
        imageView.setTag(uri);
        /*
         * 从内存缓存查找图片
         */
        Bitmap bitmap = imageLruCache.loadBitmapFromMemCache(uri);
        if (bitmap != null) {
            // A cache hit is applied synchronously and the callback runs on the calling thread, so
            // this should be called from the main thread.
            imageView.setImageBitmap(bitmap);
            if (null != imageCallback) {
                imageCallback.onImageResponse(bitmap);
            }
        } else {
            /**
             * 执行异步任务
             */
            SPLoadBitmapTask loadTask = new SPLoadBitmapTask(mContext, mMainHandler, imageView, uri, reqWidth, reqHeight, errorResId, imageCallback);
            THREAD_POOL_EXECUTOR.execute(loadTask);
        }
    }

    /**
     * 下载Gif文件并播放
     */
    public void bindGif(@NonNull String uri, @NonNull final SPGifImageView gifImageView, @DrawableRes int placeholderResId, @DrawableRes int errorResId, @Nullable IImageCallback imageCallback) {
        if (0 != placeholderResId) {
            gifImageView.setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The view is tagged before the task is queued, as with bitmaps.
        gifImageView.setTag(uri);
        /**
         * 执行异步任务
         */
        SPLoadGifTask loadGifAsyncTask = new SPLoadGifTask(mContext, mMainHandler, uri, gifImageView, errorResId, imageCallback);
        THREAD_POOL_EXECUTOR.execute(loadGifAsyncTask);
    }

    /**
     * 获取对应url地址的图片，如果缓存中有图片，则返回缓存对象；如果没有则下载
     */
    public void getImage(@NonNull final String uri, final IImageCallback imageCallback) {
        if (uri.toLowerCase().endsWith("gif")) {
            // This task is built without a handler or view, so results go only to the callback.
            SPLoadGifTask loadBitmapTask = new SPLoadGifTask(mContext, uri, imageCallback);
            THREAD_POOL_EXECUTOR.execute(loadBitmapTask);
        } else {
            /*
             * 从内存缓存查找图片
             */
            final Bitmap bitmap = imageLruCache.loadBitmapFromMemCache(uri);
            if (bitmap != null) {
                // A cache hit is posted to the main looper, which matches the @MainThread contract
                // of IImageCallback even when getImage is called off the main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageCallback.onImageResponse((Object) bitmap);
                    }
                });
            } else {
                // A size of 0x0 and no error drawable are passed, because no view is involved.
                SPLoadBitmapTask loadBitmapTask = new SPLoadBitmapTask(mContext, uri, 0, 0, imageCallback);
                THREAD_POOL_EXECUTOR.execute(loadBitmapTask);
            }
        }
    }

    /**
     * 加载图片回调，针对图片加载，一旦图片被成功加载，而且有对此进行回调，<code>{@link IImageCallback#onImageResponse(Object)}</code>会根据图片类型返回不同的值
     * <ul>
     * <li>如果是普通图片，请使用<code>{@link ImageView}</code></li>
     * <li>如果是gif图，请使用<code>{@link SPGifImageView}</code></li>
     * </ul>
     */
    public interface IImageCallback {
        @MainThread
        void onImageResponse(Object resource);
    }

    /**
     * This getter can be called before any loader exists, in which case it creates a cache that
     * the first constructor later replaces.
     */
    public static SPImageLruCache getImageLruCache() {
        if (null == imageLruCache) {
            imageLruCache = new SPImageLruCache();
        }
        return imageLruCache;
    }

    public static SPImageDiskLruCache getImageDiskLruCache(Context context) {
        if (null == imageDiskLruCache) {
            imageDiskLruCache = new SPImageDiskLruCache(context);
        }
        return imageDiskLruCache;
    }

}
