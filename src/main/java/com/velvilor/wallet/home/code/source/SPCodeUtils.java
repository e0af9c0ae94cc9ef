/*
 * Turns text into black-on-white bitmaps with ZXing. createQRCode and createBarCode check their
 * input, encode it to a BitMatrix with MultiFormatWriter and convert that matrix in toBitmap.
 * createBarCode can then pass the image to addText, which prints the content below it. Both return
 * null for bad arguments or for content the encoder rejects, and log the exception in that case.
 */
package com.velvilor.wallet.home.code.source;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velvilor.wallet.base.appertizers.SPLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes and bar codes as bitmaps (encoding by ZXing).
 */
public class SPCodeUtils {

    /**
     * A square QR code of heightPix pixels, black on white; null for empty content or when the
     * content cannot be encoded.
     */
    public static Bitmap createQRCode(String content, int heightPix) {
        // A non-positive size is rejected here, so the encoder never sees it.
        if (TextUtils.isEmpty(content) || heightPix <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H lets a QR code still be read with about 30% of it damaged; a margin of 1 keeps a
        // thin quiet border.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // Width and height are both heightPix, so the result is square.
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, heightPix, heightPix, hints);
            return toBitmap(matrix);
        } catch (WriterException | IllegalArgumentException e) {
            SPLog.w("Exception", e);
            return null;
        }
    }

    /**
     * A bar code of the given size; with isShowText the content is written under the bars. Null
     * for empty content or when the content cannot be encoded.
     */
    public static Bitmap createBarCode(String content, SPBarcodeFormat format, int desiredWidth, int desiredHeight,
                                       Map<EncodeHintType, ?> hints, boolean isShowText) {
        if (TextUtils.isEmpty(content) || format == null || desiredWidth <= 0 || desiredHeight <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> encodeHints = new HashMap<>();
        // The default of no margin is set before the caller's hints are merged, so a MARGIN in
        // hints overrides it.
        encodeHints.put(EncodeHintType.MARGIN, 0);
        if (hints != null) {
            encodeHints.putAll(hints);
        }
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format.getFormat(), desiredWidth, desiredHeight, encodeHints);
            // The bitmap takes the matrix's own size, which the encoder may make different from
            // the requested one.
            Bitmap bitmap = toBitmap(matrix);
            if (isShowText) {
                return addText(bitmap, content);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            SPLog.w("Exception", e);
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major pixel array: point (x, y) sits at y * width + x, e.g. (5, 2) in a 300-wide
        // matrix is index 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the array rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static Bitmap addText(Bitmap src, String content) {
        // Text is a sixth of the code height but at least 12 px; e.g. height 120 gives 20, height
        // 60 gives 12.
        int textSize = Math.max(src.getHeight() / 6, 12);
        // The new bitmap is two text heights taller, e.g. a 120-high code with text size 20
        // becomes 160 high.
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight() + textSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centred on x and with its baseline at height + 1.5 × textSize, e.g. 120 + 30 = 150 in a
        // 160-high bitmap.
        canvas.drawText(content, src.getWidth() / 2f, src.getHeight() + textSize * 1.5f, paint);
        return bitmap;
    }
}
