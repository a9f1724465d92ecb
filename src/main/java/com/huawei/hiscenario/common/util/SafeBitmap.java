package com.huawei.hiscenario.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * Decodes pictures from files without running out of memory: large pictures are read scaled down to
 * about the size they are shown at.
 */
public final class SafeBitmap {
    private SafeBitmap() {
    }

    /**
     * The picture of the file, sampled down to about width x height; null when it cannot be read.
     */
    public static Bitmap safeDecodeFileStream(String pathName, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int sampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
            && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            FastLogger.error("decode picture out of memory");
            return null;
        }
    }
}
