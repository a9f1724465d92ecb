/*
 * Converts icon data between byte arrays, Bitmap and Drawable by chaining single-step converters.
 * Bytes decode to a Bitmap, which becomes a BitmapDrawable on the context's resources; the reverse
 * path draws a Drawable onto a new Bitmap and encodes it as PNG. Missing or empty input gives
 * Optional.empty() or a zero-length array rather than null, so each step's result can feed the
 * next directly.
 */
package com.huawei.vassistant.voiceui.setting.instruction.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.Optional;

/**
 * 格式转换工具类
 */
public class FormatUtil {
    /**
     * 字节型数组 -> Bitmap -> Drawable
     *
     * @param context Context
     * @param icon    字节型数组
     * @return Drawable
     */
    public static Optional<Drawable> toDrawable(Context context, byte[] icon) {
        // Null or empty bytes give empty, and the result is also empty when decoding fails or the
        // context is null.
        if (icon != null && icon.length > 0) {
            return bitmapToDrawable(context, bytesToBitmap(icon));
        }
        return Optional.empty();
    }

    /**
     * Converts a Drawable to PNG bytes; a null drawable gives a zero-length array, the same result
     * as an absent bitmap.
     */
    public static byte[] drawableToBytes(Drawable drawable) {
        if (drawable == null) {
            return new byte[0];
        }
        return FormatUtil.bitmapToBytes(FormatUtil.drawableToBitmap(drawable));
    }

    /**
     * 字节型数组转换成Bitmap
     *
     * @param bytes 字节型数组
     * @return Optional<Bitmap>
     */
    public static Optional<Bitmap> bytesToBitmap(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            // decodeByteArray returns null for data it cannot decode, and ofNullable turns that
            // into empty.
            return Optional.ofNullable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        return Optional.empty();
    }

    /**
     * 将Bitmap转换成字节型数据
     *
     * @param bitmap Bitmap
     * @return 字节型数组
     */
    public static byte[] bitmapToBytes(Optional<Bitmap> bitmap) {
        if (!bitmap.isPresent()) {
            return new byte[0];
        }
        ByteArrayOutputStream outputImage = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the output.
        bitmap.get().compress(Bitmap.CompressFormat.PNG, 100, outputImage);
        return outputImage.toByteArray();
    }

    /**
     * 将Bitmap转换成Drawable
     *
     * @param context Context
     * @param bitmap  Bitmap
     * @return Optional<Drawable>
     */
    public static Optional<Drawable> bitmapToDrawable(Context context, Optional<Bitmap> bitmap) {
        if (bitmap.isPresent() && context != null) {
            return Optional.of(new BitmapDrawable(context.getResources(), bitmap.get()));
        }
        return Optional.empty();
    }

    /**
     * Drawable -> Bitmap
     *
     * @param drawable drawable
     * @return bitmap
     */
    public static Optional<Bitmap> drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return Optional.empty();
        }

        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        // Both sizes must be positive, since createBitmap throws for zero or negative dimensions;
        // opaque drawables then get RGB_565 without alpha, and all others get ARGB_8888.
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap so that draw fills it exactly from the origin.
        drawable.setBounds(0, 0, w, h);

        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return Optional.ofNullable(bitmap);
    }
}
