package com.huawei.vassistant.base.util;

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
 * image format util
 *
 */

public class ImageFormatUtil {
    /**
     * Bitmap convert to png byte array.
     *
     * @param bitmap bitmap data.
     * @return png byte array.
     */
    public static byte[] toPngBytes(Optional<Bitmap> bitmap) {
        // An empty Optional gives a zero-length array, never null.
        if (!bitmap.isPresent()) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value for this format.
        bitmap.get().compress(Bitmap.CompressFormat.PNG, 100, baos);
        return  baos.toByteArray();
    }

    /**
     * Optional Bitmap convert to Optional png Drawable.
     *
     * @param context context.
     * @param bmpOpt bmpOpt bitmap data.
     * @return Drawable.
     */
    public static Optional<Drawable> toDrawable(Context context, Optional<Bitmap> bmpOpt) {
        // A missing bitmap or a null context gives empty rather than throwing.
        if (!bmpOpt.isPresent() || context == null) {
            return Optional.empty();
        }
        // Passing Resources lets the drawable scale by the context's display density.
        return  Optional.of((Drawable) new BitmapDrawable(context.getResources(), bmpOpt.get()));
    }

    /**
     * bitmap to base64 format string
     *
     * @param bitmap bitmap
     * @return base64
     */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The 50 has no effect for PNG; the output is still lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
        byte[] imgBytes = bos.toByteArray();
        Base64.Encoder encoder = Base64.getEncoder();
        if (encoder == null) {
            return "";
        }
        // java.util.Base64 basic encoder: standard alphabet with padding and no line breaks.
        return encoder.encodeToString(imgBytes);
    }

    /**
     * bytes convert to optional bitmap.
     *
     * @param bytes bytes data.
     * @return Optional bitmap data.
     */
    public static Optional<Bitmap> decodeBitmap(byte[] bytes) {
        // Bytes that BitmapFactory cannot decode also give empty, because decodeByteArray returns
        // null for them.
        if (bytes == null || bytes.length <= 0) {
            return Optional.empty();
        }
        byte[] mImage = bytes;
        Bitmap bitmap = BitmapFactory.decodeByteArray(mImage, 0, mImage.length);
        return Optional.ofNullable(bitmap);
    }

    /**
     * bytes convert to optional Drawable.
     *
     * @param context context.
     * @param bytes bytes data.
     * @return Optional Drawable data.
     */
    public static Optional<Drawable> bytesToDrawable(Context context, byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return Optional.empty();
        }
        Optional<Bitmap> bmpOptional = ImageFormatUtil.decodeBitmap(bytes);
        return ImageFormatUtil.toDrawable(context, bmpOptional);
    }

    /**
     * drawable convert to optional bitmap
     *
     * @param drawable drawable
     * @return Optional bitmap
     */
    public static Optional<Bitmap> drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return Optional.empty();
        }
        // Intrinsic width and height must be positive. Drawables without an intrinsic size report
        // -1, and createBitmap throws for that.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return Optional.empty();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap size, or the drawable draws at its old bounds on the
        // canvas.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return Optional.ofNullable(bitmap);
    }

    /**
     * drawable convert to png bytes array.
     *
     * @param drawable drawable.
     * @return png byte array.
     */
    public static byte[] drawableToPngBytes(Drawable drawable) {
        if (drawable == null) {
            return new byte[0];
        }
        Optional<Bitmap> bitmap = drawableToBitmap(drawable);
        return toPngBytes(bitmap);
    }
}
