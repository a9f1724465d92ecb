/*
 * Converts images between byte arrays, Bitmap, Drawable and Base64 text by chaining small steps:
 * bytes become a Bitmap through BitmapFactory and then a BitmapDrawable, while a Drawable is drawn
 * onto a fresh canvas and then compressed to PNG bytes. Failures are returned as an empty
 * Optional, an empty array or an empty string rather than as null, so one step's output can be
 * passed straight into the next.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Optional;

/**
 * 图片转换工具
 **/
public class ImageFormatUtil {

    /**
     * byte to drawble
     *
     * @param context android context
     * @param data byte
     * @return drawble
     */
    public static Optional<Drawable> bytesToDrawable(Context context, byte[] data) {
        // A zero-length or null array is rejected here, before it can reach BitmapFactory.
        if (data == null || data.length <= 0) {
            return Optional.empty();
        }
        // Data that cannot be decoded gives an empty Optional from bytesToBitmap, which
        // bitmapToDrawable then returns as empty.
        return bitmapToDrawable(context, bytesToBitmap(data));
    }

    /**
     * drawble to byte
     *
     * @param drawable 原始数据
     * @return 转换后的图片数据
     */
    public static byte[] drawableToBytes(Drawable drawable) {
        if (drawable == null) {
            return new byte[0];
        }
        // A drawable with no intrinsic size gives an empty Optional from drawableToBitmap, and so
        // this returns an empty array.
        return bitmapToBytes(drawableToBitmap(drawable));
    }

    /**
     * drawble to bitmap
     *
     * @param drawable 原始数据
     * @return 转换后的图片
     */
    public static Optional<Bitmap> drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return Optional.empty();
        }
        // Drawables such as plain colors report -1 for intrinsic size, and a bitmap cannot be
        // created with a zero or negative dimension, so these cases return empty.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return Optional.empty();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before drawing; otherwise the drawable paints at
        // whatever bounds it already had, which may be off the canvas or scaled.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return Optional.ofNullable(bitmap);
    }

    /**
     * byte to bitmap
     *
     * @param data 原始数据
     * @return 转换后的图片
     */
    public static Optional<Bitmap> bytesToBitmap(byte[] data) {
        if (data == null || data.length <= 0) {
            return Optional.empty();
        }
        // decodeByteArray returns null for data it cannot decode, and ofNullable turns that into
        // an empty Optional.
        return Optional.ofNullable(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    /**
     * bitmap to byte
     *
     * @param bitmap 原始数据
     * @return 转换后的图片数据
     */
    public static byte[] bitmapToBytes(Optional<Bitmap> bitmap) {
        if (!bitmap.isPresent()) {
            return new byte[0];
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.get().compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * bitmap to drawble
     *
     * @param context android context
     * @param bitmap 原始数据
     * @return 转换后的图片
     */
    public static Optional<Drawable> bitmapToDrawable(Context context, Optional<Bitmap> bitmap) {
        // Resources are taken from the context so that the drawable uses that context's display
        // density.
        if (!bitmap.isPresent() || context == null) {
            return Optional.empty();
        }
        return Optional.of(new BitmapDrawable(context.getResources(), bitmap.get()));
    }

    /**
     * bitmap to base64
     *
     * @param bitmap 原始数据
     * @return base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 50 does not reduce the image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] bitMapBytes = baos.toByteArray();
        Base64.Encoder encoder = Base64.getEncoder();
        if (encoder == null) {
            return "";
        }
        // Uses the basic Base64 alphabet with padding and no line breaks.
        return encoder.encodeToString(bitMapBytes);
    }

}
