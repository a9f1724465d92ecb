package com.huawei.vassistant.xiaoyiapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * Bitmap tool class
 *
 */
public class BitmapUtil {
    /**
     * Copy the picture and cover it with the image loading background color
     *
     * @param bitmap source picture
     * @return Bitmap covered copy of the picture
     */
    public static Bitmap compositeOnBackground(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // The source is passed as the "background", so the result keeps the source size and config
        // ARGB_8888. This colour tile is then stretched over it, so any tile size would do.
        Bitmap background = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        background.eraseColor(AppConfig.getAppContext().getColor(R.color.image_load_bg_color));
        return overlayBitmap(bitmap, background);
    }

    /**
     * Cut the bitmap to the given ratio around its center, inner cut
     *
     * @param bitmap source bitmap
     * @param aspectRatioX ratio part compared with the height
     * @param aspectRatioY ratio part compared with the width
     * @return the cropped bitmap
     */
    public static Bitmap centerCrop(Bitmap bitmap, int aspectRatioX, int aspectRatioY) {
        // Null is returned unchanged. Both ratio parts must be positive.
        if (bitmap == null) {
            return bitmap;
        }
        int cropWidth;
        int cropHeight;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // If width/height is greater than Y/X the bitmap is too wide, so the sides are trimmed;
        // otherwise the top and bottom are trimmed. For 1000x500 with X=3, Y=4: cropWidth =
        // 500*4/3 = 666, starting at x=167. Integer division rounds the size down.
        if (width * aspectRatioX > height * aspectRatioY) {
            cropWidth = height * aspectRatioY / aspectRatioX;
            return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, 0, cropWidth, height);
        } else {
            cropHeight = width * aspectRatioX / aspectRatioY;
            return Bitmap.createBitmap(bitmap, 0, (height - cropHeight) / 2, width, cropHeight);
        }
    }

    /**
     * Uses 0.299/0.587/0.114 weights over the RGB bytes and ignores alpha. The weights sum to 1,
     * so the result is 0..1, with white giving 1.0.
     */
    public static float luminance(int color) {
        double red = ((color >> 16) & 0xFF) * 0.299;
        double green = ((color >> 8) & 0xFF) * 0.587;
        double blue = (color & 0xFF) * 0.114;
        return (float) (red + green + blue) / 255.0F;
    }

    /**
     * Zoom picture
     *
     * @param bitmap original picture
     * @param width  The scaled picture width after
     * @param height The scaled picture height after
     * @return scaled picture
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }

        Bitmap result = bitmap;
        int oldWidth = result.getWidth();
        int oldHeight = result.getHeight();
        // Scaling happens only when the width differs; a matching width returns the same instance,
        // even if the height differs. Callers must not treat the result as a separate copy.
        if (width != oldWidth) {
            Matrix matrix = new Matrix();
            // Independent x/y factors, e.g. 200x100 to 100x50 gives 0.5 and 0.5. The final true
            // argument enables filtering.
            matrix.postScale((float) (width) / oldWidth, (float) (height) / oldHeight);
            result = Bitmap.createBitmap(result, 0, 0, oldWidth, oldHeight, matrix, true);
        }
        return result;
    }

    /**
     * Picture dark judgment
     *
     * @param bitmap the picture to be judged dark
     * @return is returned for dark pictures
     */
    public static boolean isDarkBitmap(Bitmap bitmap) {
        // Reads every pixel with getPixel, so the cost grows with the pixel count. A bitmap with
        // no pixels gives 0/0 = NaN, which is not below 0.5, so it reports "not dark".
        float lightPixels = 0.0F;
        final int totalPixels = bitmap.getWidth() * bitmap.getHeight();
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                lightPixels += luminance(bitmap.getPixel(i, j));
            }
        }
        return lightPixels / totalPixels < 0.5;
    }

    /**
     * Picture synthesis, keep the stacking order (the background is at the bottom, and the subject is at the top)
     *
     * @param background bg picture
     * @param foreground fg picture
     * @return back picture
     */
    public static Bitmap overlayBitmap(Bitmap background, Bitmap foreground) {
        if (background == null || background.isRecycled() || foreground == null || foreground.isRecycled()) {
            return null;
        }
        // Draws on a mutable ARGB_8888 copy, so neither input is modified. The foreground is
        // stretched to the background's full size.
        Bitmap bmOverlay = background.copy(Bitmap.Config.ARGB_8888, true);
        if (bmOverlay == null || bmOverlay.isRecycled()) {
            return null;
        }
        Canvas canvas = new Canvas(bmOverlay);
        Rect dRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        canvas.drawBitmap(foreground, new Rect(0, 0, foreground.getWidth(), foreground.getHeight()), dRect, null);
        return bmOverlay;

    }

}
