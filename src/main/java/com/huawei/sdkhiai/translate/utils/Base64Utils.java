/*
 * Converts a Bitmap to a Base64 string and back. Encoding compresses the bitmap to JPEG first, so
 * the round trip is lossy and drops transparency. Decoding turns bad Base64 into an empty byte
 * array, which BitmapFactory decodes to null.
 */
package com.huawei.sdkhiai.translate.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 Util, convert Bitmap and String.
 */
public class Base64Utils {
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress; 60 trades image quality for a
     * shorter string.
     */
    private static final int COMPRESS_QUALITY = 60;

    private static final String TAG = "Base64Utils";

    private Base64Utils() {
    }

    /**
     * Bitmap to string.
     *
     * @param bitmap to string
     * @return String encoded bitmap.
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (null != bitmap) {
            ByteArrayOutputStream outputStream = null;
            String encodeBitmap = null;
            try {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, outputStream);
                outputStream.flush();
                outputStream.close();
                // Base64.DEFAULT wraps the output with line breaks, so the string is multi-line
                // for any but tiny images. Calling toByteArray after close is valid because
                // closing a ByteArrayOutputStream has no effect.
                encodeBitmap = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                SDKNmtLog.err(TAG, "bitmapToString cause IOException..");
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        SDKNmtLog.err(TAG, "bitmapToString outputStream IOException..");
                    }
                }
            }

            return encodeBitmap;
        }

        // A null bitmap gives null, and so does an IOException above, because encodeBitmap is
        // still null then.
        return null;
    }

    /**
     * string to bitmap.
     *
     * @param encodeBitmap encode bitmap to string.
     * @return Bitmap bitmap.
     */
    public static Bitmap stringToBitmap(String encodeBitmap) {
        byte[] buffer;
        // null and "" are both rejected with an exception rather than a null result.
        if (TextUtils.isEmpty(encodeBitmap)) {
            throw new IllegalArgumentException("encodeBitmap can't be null");
        }

        try {
            buffer = Base64.decode(encodeBitmap, Base64.DEFAULT);
        } catch (RuntimeException e) {
            SDKNmtLog.err(TAG, "Base64 decode RuntimeException..");
            // Malformed Base64 makes decode throw IllegalArgumentException. The empty buffer then
            // makes decodeByteArray return null instead of throwing.
            buffer = new byte[0];

        }
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }
}
