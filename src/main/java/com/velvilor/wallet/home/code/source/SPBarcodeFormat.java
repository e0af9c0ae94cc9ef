package com.velvilor.wallet.home.code.source;

import com.google.zxing.BarcodeFormat;

/**
 * Bar code formats the payment code draws, each backed by the ZXing format that encodes it.
 */
public enum SPBarcodeFormat {
    CODE_128(BarcodeFormat.CODE_128);

    private final BarcodeFormat format;

    SPBarcodeFormat(BarcodeFormat format) {
        this.format = format;
    }

    /**
     * Package-private, so only code in this package reaches the ZXing format.
     */
    BarcodeFormat getFormat() {
        return format;
    }
}
