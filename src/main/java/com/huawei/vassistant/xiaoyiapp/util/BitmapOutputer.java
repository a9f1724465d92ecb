/*
 * Holds a bitmap with the compression format and quality to use and writes it compressed to a
 * given stream; compressTo neither flushes nor closes that stream.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.graphics.Bitmap;

import java.io.OutputStream;

/**
 * BitmapOutputer
 *
 */
public class BitmapOutputer {
    public Bitmap bitmap;

    public Bitmap.CompressFormat format;

    public int quality;

    public BitmapOutputer(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        this.bitmap = bitmap;
        this.format = format;
        this.quality = quality;
    }

    /**
     * compress bitmap to output stream
     *
     * @param outputStream output stream
     */
    public void compressTo(OutputStream outputStream) {
        bitmap.compress(format, quality, outputStream);
    }
}
