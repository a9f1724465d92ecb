/*
 * Captures the current screen, turns it upright, and converts or saves bitmaps.
 * getRotatedScreenshot reads the real display size and always captures with the shorter side as
 * width through captureScreenshot. It then asks getDisplayRotation for the display rotation and
 * passes the image to rotateBitmap when that rotation is not zero. Several methods recycle the
 * bitmaps they are given, so ownership passes to the callee: bitmapToByteArray always recycles its
 * input, and rotateBitmap recycles its input whenever it makes a new bitmap.
 */
package com.huawei.hwcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.screenrecorder.activities.SurfaceControlEx;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

public class ImageUtil {

    /**
     * 将位图转换为数组
     *
     * @param bitmap 位图
     * @return bitmap转数组后的
     */
    public static Optional<byte[]> bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return Optional.empty();
        }
        // Compresses the bitmap to JPEG at quality 100 in memory. The finally block closes the
        // stream and recycles the bitmap whatever happens, so the caller must not draw or reuse
        // the bitmap afterwards. A null bitmap returns empty and nothing is recycled.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IllegalArgumentException e) {
            VoiceLogUtil.logError("ImageUtil", "bitmapToByteArrayForOCR Exception");
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                VoiceLogUtil.logError("ImageUtil", "outputStream close "
                        + e.toString());
            }
            bitmap.recycle();
        }
        return Optional.of(outputStream.toByteArray());
    }

    /**
     * 获取当前显示的截图
     *
     * @return 获取指定大小的截图
     */
    public static Optional<Bitmap> getRotatedScreenshot(Context context) {
        // Uses the real display metrics so the capture covers the full physical screen before the
        // image is rotated to match what the user sees.
        Object serviceObject = context.getSystemService(android.content.Context.WINDOW_SERVICE);
        Bitmap rawBitmap;
        if (!(serviceObject instanceof WindowManager)) {
            return Optional.empty();
        }
        DisplayMetrics defaultDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) serviceObject;
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getRealMetrics(defaultDisplayMetrics);
        }
        VoiceLogUtil.debugLongMessage("ImageUtil", "scale density = "
                + defaultDisplayMetrics.density + ", getDefaultDisplay: "
                + defaultDisplayMetrics.widthPixels + ", "
                + defaultDisplayMetrics.heightPixels);
        int rotation = getDisplayRotation(windowManager);
        int screenWidth = defaultDisplayMetrics.widthPixels;
        int screenHeight = defaultDisplayMetrics.heightPixels;
        // The shorter side is passed as width, so a landscape 2400x1080 metric is captured as
        // 1080x2400; the rotation step below turns it back.
        if (screenWidth <= screenHeight) {
            rawBitmap = captureScreenshot(screenWidth, screenHeight);
        } else {
            rawBitmap = captureScreenshot(screenHeight, screenWidth);
        }
        if (rotation != Surface.ROTATION_0) {
            // 旋转常量每一级对应90度
            rotation = 360 - rotation * 90;
            return rotateBitmap(rawBitmap, rotation);
        }
        return rawBitmap != null ? Optional.of(rawBitmap) : Optional.empty();
    }

    /**
     * 获取显示旋转角度
     *
     * @param windowManager 窗口管理
     * @return 旋转角度
     */
    public static int getDisplayRotation(WindowManager windowManager) {
        // Falls back to ROTATION_0 when no window manager is given or the display reports a value
        // outside the four Surface constants, so callers can multiply the result by 90 without a
        // range check.
        int rotation = Surface.ROTATION_0;
        if (windowManager != null) {
            rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation != Surface.ROTATION_0
                    && rotation != Surface.ROTATION_90
                    && rotation != Surface.ROTATION_180
                    && rotation != Surface.ROTATION_270) {
                return Surface.ROTATION_0;
            }
        }
        return rotation;
    }

    /**
     * 旋转Bitmap
     *
     * @param rawBitmap 原始Bitmap
     * @param rotation  旋转角度
     * @return 旋转后的Bitmap
     */
    public static Optional<Bitmap> rotateBitmap(Bitmap rawBitmap, float rotation) {
        if (rawBitmap == null) {
            return Optional.empty();
        }
        int width = rawBitmap.getWidth();
        int height = rawBitmap.getHeight();
        // Rotates the whole bitmap; createBitmap sizes the result to the rotated bounds, so a
        // 1080x2400 input rotated by 90 or 270 degrees comes back as 2400x1080.
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap rotateBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the source itself when no new bitmap is needed, so the original
        // is recycled only when a separate copy exists. In either case the caller gives up the raw
        // bitmap.
        if (rotateBitmap.equals(rawBitmap)) {
            return Optional.of(rotateBitmap);
        }
        rawBitmap.recycle();
        return Optional.of(rotateBitmap);
    }

    /**
     * 保存位图
     *
     * @param bitmap 位图
     * @param file   文件
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        // Will not overwrite anything: an existing file, or a null file or bitmap, only logs a
        // warning and writes nothing.
        if (file == null || file.exists() || bitmap == null) {
            VoiceLogUtil.logWarning("ImageUtil", "saveBitmapFile file is null or exist");
            return;
        }
        BufferedOutputStream fileOutputStream = null;
        try {
            // FileUtils.openOutputStream creates any missing parent directories, and PNG is
            // lossless, so the quality value has no effect. Failures are logged, not thrown, and
            // the bitmap is left for the caller to recycle.
            fileOutputStream = new BufferedOutputStream(FileUtils.openOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException fileException) {
            VoiceLogUtil.logWarning("saveBitmapFile", fileException.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException fileException) {
                VoiceLogUtil.logWarning("saveBitmapFile exception: ", fileException.getMessage());
            }
        }
    }

    /**
     * 获取Bitmap对象
     *
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     * @return bitmap对象
     */
    public static Bitmap captureScreenshot(int screenWidth, int screenHeight) {
        // Requests the full rectangle at the given size with no rotation, then copies it into a
        // mutable ARGB_8888 bitmap and recycles the capture, so the caller owns an editable
        // result; a null capture returns null.
        Bitmap rawScreenshot = SurfaceControlEx.screenshot(new Rect(0, 0, screenWidth, screenHeight),
                screenWidth, screenHeight, Surface.ROTATION_0);
        if (rawScreenshot != null) {
            Bitmap copiedBitmap =
                    rawScreenshot.copy(Bitmap.Config.ARGB_8888, true);
            rawScreenshot.recycle();
            return copiedBitmap;
        }
        return rawScreenshot;
    }
}
