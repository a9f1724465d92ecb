/*
 * Decodes Base64 text, gunzips the bytes and returns the result as a UTF-8 string. uncompress is
 * the single entry point. It copies the decompressed data through a 1024-byte buffer into an
 * in-memory stream, then closes each stream in the finally block. Empty input, empty decoded bytes
 * and an IOException during decompression each give an empty string.
 */
package com.huawei.hilink.framework.kit.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hilink.framework.kit.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * zip util
 */
public class ZipUtil {
    public static final String LOG_TAG = "ZipUtil";

    /**
     * GZIP uncompress of a Base64 encoded string
     *
     * @param str compressed string
     * @return uncompressed string
     */
    public static String uncompress(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Decodes with the standard Base64 alphabet selected by Base64.DEFAULT.
        byte[] endPicArray = Base64.decode(str, Base64.DEFAULT);
        if (endPicArray == null || endPicArray.length == 0) {
            return "";
        }

        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gzipInputStream = null;
        // Starts as the empty string, so the IOException path returns "" rather than null.
        String uncompressStr = "";
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(endPicArray);
            gzipInputStream = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns -1 at the end of the gzip data, which ends the loop. Each pass writes
            // only the offset bytes actually read, e.g. a 2500-byte payload may arrive as 1024,
            // 1024 and 452.
            while ((offset = gzipInputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            // Bytes are decoded only after the whole stream has been read, so a multi-byte UTF-8
            // character split across two buffer reads still decodes correctly.
            uncompressStr = out.toString(StandardCharsets.UTF_8.name());
            Log.info(true, LOG_TAG, "uncompress, size:", uncompressStr.length());
        } catch (IOException e) {
            Log.warn(true, LOG_TAG, "uncompress exception");
        } finally {
            // Closing the gzip stream also closes in, the stream it wraps. Closing the byte-array
            // streams has no effect, but each close is still guarded so one failure does not skip
            // the others.
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    Log.warn(true, LOG_TAG, "zip stream close exception");
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.warn(true, LOG_TAG, "byte in stream close exception");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.warn(true, LOG_TAG, "byte out stream close exception");
                }
            }
        }

        return uncompressStr;
    }
}
