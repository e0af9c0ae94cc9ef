/*
 * Keeps downloaded images in a size-bounded disk LRU cache under the app's cache directory, keyed
 * by the URL hash from SPImageLoaderHelper. The constructor opens the cache only when enough free
 * space exists. If there is too little space, or opening fails, mDiskLruCache stays null: every
 * read then returns null and the download returns early. Callers fill an entry with
 * downloadImageToDiskCache, then read it back as a decoded Bitmap or as raw bytes.
 */
package com.velvilor.wallet.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 描述:磁盘缓存类，用DiskLruCache实现
 */
public class SPImageDiskLruCache {

    /**
     * The cache is opened with one value per key, so index 0 is the only stream of each entry.
     */
    private static final int DISK_CACHE_INDEX = 0;
    /**
     * 52,428,800 bytes (50 MiB); the product fits in int before it is widened to long.
     */
    private static final long DISK_CACHE_SIZE = 1024 * 1024 * 50;

    private DiskLruCache mDiskLruCache;
    private boolean mIsDiskLruCacheCreated;

    public SPImageDiskLruCache(Context context) {

        // 获取当前设备放图片的路径
        final File diskCacheDir = getDiskCacheDir(context, "WalletImageLoader");
        if (!diskCacheDir.exists()) {
            // 如果图片目录不存在，就创建图片目录
            diskCacheDir.mkdirs();
        }

        // 判断缓存目录的剩余大小是否大于磁盘缓存的大小(50M)
        if (getUsableSpace(diskCacheDir) > DISK_CACHE_SIZE) {
            try {
                // Arguments are app version 1, one value per key, and the byte limit past which
                // least recently used entries are evicted.
                mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
                mIsDiskLruCacheCreated = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mIsDiskLruCacheCreated = false;
        }
    }

    public File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    private long getUsableSpace(File path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Casting both factors to long before multiplying avoids int overflow; for example,
        // 4096-byte blocks times 1,000,000 blocks exceeds the int range.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    public DiskLruCache getDiskLruCache() {
        return mDiskLruCache;
    }

    public boolean isDiskLruCacheCreated() {
        return mIsDiskLruCacheCreated;
    }

    /**
     * Returns null when the cache is absent or holds no entry for the URL; I/O errors from the
     * cache propagate as IOException.
     */
    public Bitmap loadBitmapFromDiskCache(String url, int reqWidth, int reqHeight) throws IOException {
        Bitmap bitmap = null;

        if (mDiskLruCache == null) return null;

        // 把url哈希化
        final String key = SPImageLoaderHelper.hashKeyFromUrl(url);

        // 从磁盘缓存中得到快照
        DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);

        if (snapShot != null) {
            // 得到文件输入流
            try {
                FileInputStream fileInputStream = (FileInputStream) snapShot.getInputStream(DISK_CACHE_INDEX);
                // Sampling applies only when both sizes are positive; for example, 0 by 200
                // decodes at full size.
                if (reqWidth > 0 && reqHeight > 0) {
                    // 进行采样显示
                    bitmap = SPBitmapUtil.getSmallBitmap(fileInputStream.getFD(), reqWidth, reqHeight);
                } else {
                    // 直接显示
                    bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD());
                }
            } finally {
                // Closing the snapshot releases its stream whether or not decoding succeeded.
                snapShot.close();
            }
        }

        return bitmap;
    }

    /**
     * I/O errors are logged and give null, so callers see a failed read the same way as a miss.
     */
    public byte[] loadBytesFromDiskCache(String url) {
        if (mDiskLruCache == null) return null;

        byte[] bytes = null;

        // 把url哈希化
        final String key = SPImageLoaderHelper.hashKeyFromUrl(url);

        FileInputStream inputStream = null;
        try {
            // 从磁盘缓存中得到快照
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                inputStream = (FileInputStream) snapShot.getInputStream(DISK_CACHE_INDEX);
                bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes;
    }

    // 把url对应的图片文件下载到磁盘中去
    public void downloadImageToDiskCache(String imageUrl) throws IOException {
        if (mDiskLruCache == null) return;

        final String key = SPImageLoaderHelper.hashKeyFromUrl(imageUrl);
        // edit returns null while another editor holds the same key, and in that case nothing is
        // written.
        DiskLruCache.Editor editor = mDiskLruCache.edit(key);
        if (editor != null) {
            OutputStream outputStream = editor.newOutputStream(DISK_CACHE_INDEX);
            // Committing only after a successful download keeps a failed transfer from leaving a
            // partial entry; abort discards it.
            if (SPNetRequest.downloadUrlToStream(imageUrl, outputStream)) {
                editor.commit();
            } else {
                editor.abort();
            }
            // 向磁盘写入了缓存，就要把缓存的内存日志文件刷到磁盘中
            mDiskLruCache.flush();
        }
    }
}
