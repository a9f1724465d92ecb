/*
 * Scales bitmaps to a target width and encodes them as JPEG of at most 32 KB, lowering the quality
 * step by step until the bytes fit.
 */
package com.huawei.hiscenario;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageCompressor {
    public static final Logger logger = LoggerFactory.getLogger(ImageCompressor.class);
    /**
     * Upper bound for compressToJpeg output; a result of exactly 32768 bytes is accepted.
     */
    private static final int LIMIT_SIZE_BYTES = 1024 * 32;

    /**
     * 按比例缩放图片
     *
     * @param origin 原图
     * @param targetSize 新的图片宽，高为origin按宽缩放的比例，缩放后的图片
     * @return 新的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, float targetSize) {
        // A null bitmap, a non-positive target or a bitmap with no width or height is returned
        // unchanged instead of copied.
        if (origin == null || targetSize <= 0) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        if (width <= 0 || height <= 0) {
            return origin;
        }
        // Both axes use the same factor, targetSize / width, so the aspect ratio is kept: 400x300
        // with targetSize 200 gives factor 0.5 and a 200x150 bitmap.
        float width0 = targetSize / width;
        float height0 = width0 * height / height;

        int width1 = origin.getWidth();
        int height1 = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(width0, height0);
        return Bitmap.createBitmap(origin, 0, 0, width1, height1, matrix, true);
    }

    /**
     * bitmap 压缩为JPEG，限制最终图片大小不超过LIMIT_SIZE_BYTES
     *
     * @param src 源图片
     * @param recycled 是否回收原图
     * @return 压缩后的图片数组流
     */
    public static byte[] compressToJpeg(Bitmap src, boolean recycled) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        // After the first encode at 100, quality drops through 90, 80 and on down to 10, stopping
        // as soon as the bytes fit, so there are at most nine extra encodes.
        if (bytes.length > LIMIT_SIZE_BYTES) {
            int quality = 1;
            while (bytes.length > LIMIT_SIZE_BYTES && quality < 10) {
                logger.debug("compress result length = {}", bytes.length);
                outputStream.reset();
                src.compress(Bitmap.CompressFormat.JPEG, 100 - (quality * 10), outputStream);
                bytes = outputStream.toByteArray();
                quality++;
            }
        }

        // Still too large at quality 10: the exception is thrown before the recycle step, so src
        // is left as it is.
        if (bytes.length > LIMIT_SIZE_BYTES) {
            throw new IllegalStateException("bitmap size larger than 32k");
        }
        // Recycling waits until the bytes are produced, because compress needs the live bitmap.
        if (recycled) {
            src.recycle();
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            logger.error("io exception");
        }
        logger.debug("result length = {}", bytes.length);
        return bytes;
    }
}
