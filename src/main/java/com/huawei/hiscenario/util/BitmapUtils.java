/*
 * Helpers that turn Android bitmaps into size-capped JPEG bytes, scale them by width or by
 * factors, crop them to a rectangle, and center-crop an image to the screen's aspect ratio.
 * bmpToByteArray lowers the JPEG quality step by step until the output fits in 32 KB.
 * createThumbnail passes its work to scaleTransform. getBitmapForScreen builds a crop rectangle
 * from DisplayMetrics and the DensityUtils mode checks, hands it to cropTransformation, and
 * recycles the original when a different bitmap comes back.
 */
package com.huawei.hiscenario.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.FloatUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * bitmap helper
 */
public class BitmapUtils {

    /**
     * Size cap in kilobytes; multiplied by UNIT_BYTE it gives the 32768-byte limit that
     * bmpToByteArray enforces.
     */
    private static final int MAXSIZE = 32;

    private static final int COMPRESSMAX = 100;

    /**
     * Serves as both the quality drop per retry and the retry bound, so qualities 90, 80, ... 10
     * are tried.
     */
    private static final int PERCENTAGE = 10;

    private static final int UNIT_BYTE = 1024;

    private static final int DEFAULT_VALUE = 1;

    private static final float SATURATION = 2.45F;

    private static final int SCALE_SIZE = 20;

    private static final int DP_VALUE = 102;

    /**
     * Fraction of the screen height used as the bottom edge in the spread or magic-window crop of
     * a tall bitmap.
     */
    private static final float SCALE_SPREAD = 0.85F;

    private static final int AVERAGE_HALF = 2;

    private static final int FIRST_PIXEL = 0;

    private static final float SCALE = FloatUtil.div(42, 52.5F);

    /**
     * private construction
     */
    private BitmapUtils() {

    }

    /**
     * bitmap compress 32KB
     *
     *@return byte[]
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        byte[] result = new byte[0];

        try (ByteArrayOutputStream output1 = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSMAX, output1);
            result = output1.toByteArray();
            // The first pass runs at quality 100. Only when that exceeds 32768 bytes does the
            // retry loop run, resetting the stream each time so the buffer holds a single
            // encoding.
            if (result.length > MAXSIZE * UNIT_BYTE) {
                int index = DEFAULT_VALUE;
                // index runs from 1 to 9, giving qualities 90 down to 10. For example, a 50 KB
                // encoding at 100 that falls to 30 KB at quality 80 stops after two retries, with
                // index at 3.
                while (result.length > MAXSIZE * UNIT_BYTE && index < PERCENTAGE) {
                    FastLogger.debug("compress result length = ,", result.length);
                    output1.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSMAX - PERCENTAGE * index, output1);
                    result = output1.toByteArray();
                    index++;
                }
            }

            // If the bitmap is still too large at quality 10, this IllegalStateException is not an
            // IOException, so it propagates to the caller and the bitmap is not recycled.
            if (result.length > MAXSIZE * UNIT_BYTE) {
                throw new IllegalStateException("bitmap size larger than 32k");
            }

            // Recycling happens only after a successful encode; when needRecycle is true the
            // caller must not use the bitmap afterwards.
            if (needRecycle) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            FastLogger.error("io exception");
        }
        FastLogger.debug("result length = {}", result.length);
        return result;
    }

    /**
     * create thumb nail bitmap
     *
     *@return the new bitmap
     */
    public static Bitmap createThumbnail(Bitmap source, float targetWidth) {
        if (source == null || (targetWidth <= 0)) {
            return source;
        }
        Bitmap result = source;
        int sWidth = source.getWidth();
        int sHeight = source.getHeight();
        // A source with zero width or height is returned unchanged.
        if (sWidth > 0 && sHeight > 0) {
            float scale = targetWidth / sWidth;
            float scaledHeight = scale * sHeight;
            // scaledHeight / sHeight equals scale, so both axes use the same factor and the aspect
            // ratio is kept. For example, 400x300 with targetWidth 100 gives scale 0.25 and a
            // 100x75 result.
            float scaleY = scaledHeight / sHeight;
            result = scaleTransform(source, scale, scaleY);
        }

        return result;
    }

    /**
     *  Scale transform
     *
     *@return the new bitmap
     */
    public static Bitmap scaleTransform(Bitmap source, float sx, float sy) {
        if (source == null) {
            return FindBugs.nullRef();
        }
        int sWidth = source.getWidth();
        int sHeight = source.getHeight();
        Matrix matrix = new Matrix();
        // The matrix applies to the whole source and filtering is on, so the output is the source
        // size times sx and sy, with smoothed sampling.
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(source, 0, 0, sWidth, sHeight, matrix, true);
    }

    /**
     * Bitmap crop
     *
     * @param source Bitmap input
     * @param rect the rect you want to crop
     *
     *@return Bitmap
     */
    public static Bitmap cropTransformation(Bitmap source, Rect rect) {
        if (source == null) {
            return FindBugs.nullRef();
        }
        if (rect == null) {
            return source;
        }

        int left = rect.left;
        int top = rect.top;
        int width = rect.width();
        int height = rect.height();
        // Only the right and bottom edges are checked against the bitmap. For example, on a
        // 100-wide bitmap, left 30 with width 80 reaches 110 and is rejected.
        if ((left + width) > source.getWidth()) {
            FastLogger.warn("left width must be <= bitmap.width()");
            return FindBugs.nullRef();
        }
        if ((top + height) > source.getHeight()) {
            FastLogger.warn("top must be <= bitmap.height()");
            return FindBugs.nullRef();
        }
        // With no matrix and no filtering, this is a plain pixel copy of the region.
        return Bitmap.createBitmap(source, (int) left, (int) top, (int) width, (int) height, null, false);
    }

    /**
     * Crop the bitmap and slide for magic window
     *
     * @param bitmap the bitmap want to crop
     * @param displayMetrics display's Metrics
     * @param scaleX magicwindow swipe mode
     *
     *@return Bitmap
     */
    @Deprecated
    public static Bitmap getBitmapForScreen(Bitmap bitmap, DisplayMetrics displayMetrics, int scaleX) {
        if (bitmap == null) {
            FastLogger.warn("getBitmapForScreen bitmap is null");
            return FindBugs.nullRef();
        }
        try {
            Rect marginAfterCrop = new Rect();
            int bitmapCutWidth = bitmap.getWidth();
            int bitmapCutHeight = bitmap.getHeight();
            // Without metrics the screen is treated as 1x1 pixels.
            int screenWidth = (displayMetrics != null) ? displayMetrics.widthPixels : 1;
            int screenHeight = (displayMetrics != null) ? displayMetrics.heightPixels : 1;
            // These are the width and height ratios of bitmap to screen; the smaller one tells
            // which axis has extra content to crop away.
            float bitmapScale = bitmapCutWidth / (float) screenWidth;
            float screenScale = bitmapCutHeight / (float) screenHeight;
            boolean isMateXSpreaded =
                    DensityUtils.isMateX() && DensityUtils.isScreenSpreaded(AppContext.getContext());
            // In spread foldable or magic-window mode with scaleX 2, a tall bitmap keeps its top
            // instead of being centered.
            if ((scaleX == 2) && (isMateXSpreaded || DensityUtils.getMagicWindowEnable())) {
                if (bitmapScale < screenScale) {
                    marginAfterCrop.left = 0;
                    marginAfterCrop.top = 0;
                    marginAfterCrop.right = bitmapCutWidth;
                    // This bottom edge is 85% of the screen height in screen pixels, measured from
                    // the top of the bitmap and capped at the bitmap height.
                    marginAfterCrop.bottom = Math.min(bitmapCutHeight, (int) (screenHeight * SCALE_SPREAD));
                } else {
                    // For a bitmap wider than the screen's aspect, the full height is kept along
                    // with a centered width of screenWidth * screenScale.
                    marginAfterCrop.left = (int) ((bitmapCutWidth - screenWidth * screenScale) / AVERAGE_HALF);
                    marginAfterCrop.top = 0;
                    marginAfterCrop.right = (int) ((bitmapCutWidth + screenWidth * screenScale) / AVERAGE_HALF);
                    marginAfterCrop.bottom = bitmapCutHeight;
                }
            } else if (bitmapScale < screenScale) {
                marginAfterCrop.left = 0;
                marginAfterCrop.top = (int) ((bitmapCutHeight - screenHeight * bitmapScale) / AVERAGE_HALF);
                marginAfterCrop.right = bitmapCutWidth;
                marginAfterCrop.bottom = (int) ((bitmapCutHeight + screenHeight * bitmapScale) / AVERAGE_HALF);
            } else {
                // For example, a 2160x1920 bitmap on a 1080x1920 screen gives bitmapScale 2 and
                // screenScale 1, so left is (2160-1080)/2 = 540 and right is 1620.
                marginAfterCrop.left = (int) ((bitmapCutWidth - screenWidth * screenScale) / AVERAGE_HALF);
                marginAfterCrop.top = 0;
                marginAfterCrop.right = (int) ((bitmapCutWidth + screenWidth * screenScale) / AVERAGE_HALF);
                marginAfterCrop.bottom = bitmapCutHeight;
            }

            Bitmap afterBitmap = cropTransformation(bitmap, marginAfterCrop);
            // The input is recycled only when the crop returned a different object, so a source
            // handed back as-is stays usable; otherwise the caller must drop its reference to the
            // input.
            if (!Objects.equals(afterBitmap, bitmap) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return afterBitmap;
        } catch (IllegalArgumentException | ArithmeticException exception) {
            return bitmap;
        }
    }
}
