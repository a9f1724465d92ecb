/*
 * Decompresses a gzip payload carried in a String and writes the raw bytes into the caller's
 * output stream. The string is turned back into bytes with ISO-8859-1, which maps each char from 0
 * to 255 to one byte, so the input must have been built that way from the compressed bytes. The
 * nested try/finally blocks close both input streams, keep the first error and attach close errors
 * to it as suppressed.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * The type Hi zip util.
 */
public class HiZipUtil {
    /**
     * Uncompress.
     *
     * @param str string
     * @param outputStream output stream
     * @throws IOException io exception
     */

    public static void uncompress(String str, OutputStream outputStream) throws IOException {
        // Null or empty input, or a null stream, only logs and returns without writing or
        // throwing.
        if (str == null || str.length() == 0 || outputStream == null) {
            Log.e("HiZipUtil", "uncompress null param");
            return;
        }
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        Throwable outerError = null;

        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(byteInputStream);
            Throwable innerError = null;

            try {
                byte[] buffer = new byte[256];

                int count;
                // read returns -1 at the end of the data, which ends the loop; the output stream
                // is left open for the caller.
                while((count = gzipInputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, count);
                }
            } catch (Throwable e) {
                innerError = e;
                // The error is kept before rethrowing, so that a failure while closing is added to
                // it as suppressed instead of replacing it.
                throw e;
            } finally {
                if (innerError != null) {
                    try {
                        gzipInputStream.close();
                    } catch (Throwable closeError) {
                        innerError.addSuppressed(closeError);
                    }
                } else {
                    gzipInputStream.close();
                }
            }
        } catch (Throwable e) {
            outerError = e;
            throw e;
        } finally {
            if (outerError != null) {
                try {
                    byteInputStream.close();
                } catch (Throwable closeError) {
                    outerError.addSuppressed(closeError);
                }
            } else {
                byteInputStream.close();
            }
        }
    }
}
