/*
 * Decodes image files downscaled toward a requested size, and encodes bitmaps as JPEG into Base64
 * text or an output stream. Each decode first reads only the bounds. It then picks a power-of-two
 * sample size from them and decodes the pixels.
 */
package com.velvilor.wallet.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

public class SPBitmapUtil {

    /**
     * Returns the largest power of two that keeps half of each dimension, divided by it, at or
     * above the request. For 4000x3000 with a request of 1000x750, half sizes are 2000x1500.
     * Factor 1 passes and doubles to 2, factor 2 passes (1000>=1000, 750>=750) and doubles to 4,
     * and factor 4 fails, so the result is 4, decoding to 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // If both requested sizes are 0 or less, or the image already fits, the factor stays 1. If
        // only one size is 0, the loop is limited by the other side alone.
        if ((reqHeight > 0 || reqWidth > 0) && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据路径获取缩略图
     */
    public static Bitmap getSmallBitmap(String imgPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // A factor of 1 decodes at full size, so the options are not needed.
        if (options.inSampleSize > 1) {
            return BitmapFactory.decodeFile(imgPath, options);
        } else {
            return BitmapFactory.decodeFile(imgPath);
        }
    }

    /**
     * 通过FileDescriptor方式获取缩略图
     */
    public static Bitmap getSmallBitmap(FileDescriptor fileDescriptor, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        if (options.inSampleSize > 1) {
            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } else {
            return BitmapFactory.decodeFileDescriptor(fileDescriptor);
        }
    }

    public static String bitmapToString(String path, int width, int height) {
        // A path that does not decode to an image gives null.
        Bitmap bitmap = getSmallBitmap(path, width, height);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Output is always JPEG at quality 40. width and height only bound the decode.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * 保存bitmap到output stream
     *
     * @param bitmap Must not be null
     */
    public static void saveBitmapToOutputStream(OutputStream out, Bitmap bitmap, int size) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, size, stream);
        byte[] bytes = stream.toByteArray();
        try {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
