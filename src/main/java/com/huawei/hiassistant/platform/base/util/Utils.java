package com.huawei.hiassistant.platform.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers of the platform.
 */
public class Utils {
    private static final String TAG = "Utils";

    private Utils() {
    }

    /**
     * Reads an assets file as text.
     *
     * @param context context
     * @param fileName file name in assets
     * @param charset charset name
     * @return the text, "" when it can't be read
     */
    public static String getContentsFromAssets(Context context, String fileName, String charset) {
        if (context == null) {
            return "";
        }
        try (InputStream in = context.getAssets().open(fileName);
                ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(charset);
        } catch (IOException e) {
            KitLog.warn(TAG, "read assets failed");
            return "";
        }
    }

    /**
     * Whether the device is a TV.
     *
     * @return true on a TV
     */
    public static boolean isTv() {
        return DeviceUtil.isTv();
    }
}
