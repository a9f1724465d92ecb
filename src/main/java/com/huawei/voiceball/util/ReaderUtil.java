/*
 * Reads a raw resource as UTF-8 text, such as shader source. When an error occurs it returns
 * whatever was read so far.
 */
package com.huawei.voiceball.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Voice ball util class of shader reading.
 */
public class ReaderUtil {
    /**
     * Reads the raw text file from res raw.
     *
     * @param context the context
     * @param resId resource id
     * @return The text string.
     */
    public static String readRawResource(final Context context, final int resId) {
        final StringBuffer body = new StringBuffer(0);
        // A null context yields an empty string rather than an exception.
        if (context == null) {
            return body.toString();
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"))) {
                int i;
                while ((i = bufferedReader.read()) != -1) {
                    // Stops at 1024 * 1024 chars: reading one more character throws, the catch
                    // logs it, and the first 1,048,576 chars are returned.
                    if (body.length() >= 1024 * 1024) {
                        throw new IOException("max string length");
                    }
                    body.append((char) i);
                }
            }
        } catch (IOException ex) {
            Logger.error("ReaderUtil", "IOException");
        } finally {
            // The inner try already closes the reader and its stream; this also covers the case
            // where the reader was never created.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                Logger.error("ReaderUtil", "IOException");
            }
        }
        return body.toString();
    }
}
