/*
 * Reads a whole asset file into a String in a given charset. Invalid arguments, a missing
 * AssetManager, a short read or any IOException all return "", so callers cannot tell an empty
 * asset from a failure.
 */
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * read file from asset.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private static final String INVALID_STRING = "";

    private FileUtil() {
    }

    /**
     * getContentsFromAssets.
     *
     * @param context  to get assets contents
     * @param fileName file name
     * @param charset  charset
     * @return string contents.
     */
    public static String getContentsFromAssets(Context context, String fileName, String charset) {
        SDKNmtLog.debug(TAG, "getContentsFromAssets");
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charset)) {
            SDKNmtLog.warn(TAG, "invalid input param.");
            return INVALID_STRING;
        }

        String fileContents = INVALID_STRING;
        InputStream inputStream = null;
        try {

            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                SDKNmtLog.err(TAG, "assetManager is null");
                return INVALID_STRING;
            }

            inputStream = assetManager.open(fileName);
            // available() is taken as the asset's full length, and the buffer is sized from it.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            // A single read must fill the buffer; a partial read returns "" rather than partial
            // text. For a zero-length asset, size is 0, read returns 0, and the result is "".
            if (size != inputStream.read(buffer)) {
                SDKNmtLog.err(TAG, "read failed: " + size);
                return INVALID_STRING;
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // also ends in "".
            fileContents = new String(buffer, charset);
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "IOException");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SDKNmtLog.err(TAG, "close inputStream IOException: ");
                }
            }
        }

        return fileContents;
    }

}
