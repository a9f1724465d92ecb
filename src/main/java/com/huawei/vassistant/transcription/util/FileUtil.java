package com.huawei.vassistant.transcription.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * FileUtil
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Get the file size
     *
     * @param fileUri fileUri
     * @return long
     */
    public static long getFileSize(String fileUri) {
        // -1 means the size could not be found.
        long fileSize = -1;
        Context context = AppConfig.getAppContext();
        Uri uri = Uri.parse(fileUri);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // The provider's OpenableColumns.SIZE is preferred. A null cursor, no rows or no
                // such column falls back to reading the whole stream.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (columnIndex != -1) {
                        fileSize = cursor.getLong(columnIndex);
                        return fileSize;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // Size not available from the query, count the bytes of the stream.
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // Check if the InputStream object is not null.
            if (inputStream != null) {
                try {
                    fileSize = getStreamSize(inputStream);
                } finally {
                    inputStream.close();
                }
            } else {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            VaLog.e(TAG, "getFileSize IOException");
            fileSize = -1;
        }
        return fileSize;
    }

    /**
     * Reads the stream to its end and does not close it; the caller closes it.
     */
    public static long getStreamSize(InputStream inputStream) throws IOException {
        long fileSize = 0;
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            fileSize += read;
        }
        return fileSize;
    }

    /**
     * reading a fixed size of file
     *
     * @param fileUri fileUri
     * @param startIndex startIndex
     * @param expectedLen expectedLen
     * @return byte[]
     */
    public static byte[] readFile(String fileUri, long startIndex, long expectedLen) {
        Context context = AppConfig.getAppContext();
        Uri uri = Uri.parse(fileUri);
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // Check if the InputStream object is not null.
            if (inputStream == null) {
                return new byte[0];
            }

            // Skip starting index
            if (inputStream.skip(startIndex) < startIndex) {
                VaLog.e(TAG, "Failed to skip to the specified start index");
                return new byte[0];
            }

            // Read the specified length of the file
            byte[] buffer = new byte[(int) expectedLen];
            int bytesRead = inputStream.read(buffer, 0, (int) expectedLen);
            while (bytesRead != -1 && bytesRead < expectedLen) {
                int read = inputStream.read(buffer, bytesRead, (int) expectedLen - bytesRead);
                if (read == -1) {
                    break;
                }
                bytesRead += read;
            }
            // End of stream reached, nothing was read
            if (bytesRead == -1) {
                return new byte[0];
            }
            if (bytesRead < expectedLen) {
                byte[] adjustedBuffer = new byte[bytesRead];
                System.arraycopy(buffer, 0, adjustedBuffer, 0, bytesRead);
                return adjustedBuffer;
            }
            return buffer;
        } catch (IOException e) {
            // Handle file reading errors
            VaLog.e(TAG, "readFile ioexception");
        }
        // IOException and a missing stream both give an empty array, as does end of stream.
        return new byte[0];
    }
}
