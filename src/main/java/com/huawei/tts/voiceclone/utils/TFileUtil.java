/*
 * Static helpers that store and read files under the app's external files directory and keep
 * simple values in the default shared preferences. getRealPath builds the subdirectory path and
 * creates that directory when it is missing. appendBufferToFile and writeFile call getRealPath
 * first, then append to or write at an offset into a file in that directory. Every stream or
 * descriptor opened here is released through close in a finally block. I/O failures are logged
 * rather than thrown, so callers get a silent no-op, an empty string or partial content.
 */
package com.huawei.tts.voiceclone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Objects;

/**
 * util of files
 */
public class TFileUtil {
    public static final String TAG = "TFileUtil";
    public static final String SUFFIX_PCM_FILE = ".pcm";
    public static final String SUFFIX_MP3_FILE = ".mp3";

    /**
     * define a function to append buffer to local file
     *
     * @param context context
     * @param patchFile dir name
     * @param fileName file name
     * @param buffer buffer
     */
    public static void appendBufferToFile(Context context, String patchFile, String fileName, byte[] buffer) {
        // Null or empty buffers return before getRealPath runs, so no directory or file is created
        // for them.
        if (buffer == null || buffer.length == 0) {
            return;
        }
        String realDirPath = getRealPath(context, patchFile);
        FileOutputStream out = null;
        try {
            File file = new File(realDirPath, fileName);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    TLog.e(TAG, "createNewFile fail");
                    return;
                }
                TLog.d(TAG, "create new file");
            }
            // Append mode: each call adds bytes after the current end, so calling with 100 and
            // then 50 bytes leaves a 150-byte file.
            out = new FileOutputStream(file, true);
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
            TLog.e(TAG, "IOException", e);
        } finally {
            close(out);
        }
    }

    /**
     * Null-safe close that logs and swallows IOException, so a finally block can release several
     * resources in a row without one failure stopping the rest.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            TLog.e(TAG, "IOException2");
        }
    }

    public static void deleteFile(Context context, String dir, String fileName) {
        TLog.d(TAG, "deleteFile " + dir + " " + fileName);
        File file;
        try {
            // Builds the same path as getRealPath but does not create the directory; the result of
            // delete is ignored, so a missing file is not reported.
            String realDirPath = context.getExternalFilesDir(null).getCanonicalPath() + File.separator + dir;
            file = new File(realDirPath, fileName);
            file.delete();
        } catch (IOException e) {
            TLog.e(TAG, "deleteFile IOException");
        }
    }

    /**
     * Appends the suffix unconditionally, e.g. "voice" becomes "voice.mp3".
     */
    public static String getMp3FileName(String fileName) {
        return fileName + SUFFIX_MP3_FILE;
    }

    public static String getPcmFileName(String fileName) {
        return fileName + SUFFIX_PCM_FILE;
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        if (context == null) {
            TLog.w(TAG, "getIntPreference context null");
            // A null context yields -1, not defaultValue, so callers cannot tell it apart from a
            // stored -1.
            return -1;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(key, defaultValue);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        if (context == null) {
            TLog.w(TAG, "getPreference context null");
            // A null context yields null rather than defaultValue.
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Returns the canonical external files directory joined with dirName and creates that
     * directory if it does not exist; on IOException the empty string is returned.
     */
    public static String getRealPath(Context context, String dirName) {
        String realDirPath = "";
        File file;
        try {
            realDirPath = context.getExternalFilesDir(null).getCanonicalPath() + File.separator + dirName;
            file = new File(realDirPath);
            if (!file.exists() && !file.isDirectory()) {
                TLog.d(TAG, "file path create");
                // mkdir creates only the final segment, so a dirName like "a/b" with no "a" yet
                // stays uncreated while the path is still returned.
                boolean isCreated = file.mkdir();
                if (isCreated) {
                    TLog.d(TAG, "mkdir");
                }
            }
        } catch (IOException e) {
            TLog.e(TAG, "getRealPath IOException");
        }
        return realDirPath;
    }

    /**
     * Reads a text file as UTF-8 and ends every line, including the last, with "\n"; returns ""
     * for an empty path or a path that is not an existing regular file.
     */
    public static String readFileContent(Context context, String fullFilePath) {
        if (TextUtils.isEmpty(fullFilePath)) {
            TLog.w(TAG, "readFileContent with empty fullFilePath");
            return "";
        }
        // The path is resolved as a child of the external files directory, not used on its own.
        File selectedFile = new File(context.getExternalFilesDir(null), fullFilePath);
        if (!selectedFile.exists() || !selectedFile.isFile()) {
            TLog.w(TAG, "readFileContent with wrong fullFilePath" + fullFilePath);
            return "";
        }
        StringBuilder fileContent = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // The file is opened through the content resolver from a file Uri, and the returned
            // descriptor is wrapped in a FileInputStream.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(
                Uri.fromFile(selectedFile), "rw");
            inputStream = new FileInputStream(Objects.requireNonNull(parcelFileDescriptor).getFileDescriptor());
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
            String line;

            while ((line = reader.readLine()) != null) {
                fileContent.append(line + "\n");
            }
        } catch (IOException e) {
            // On a read error the lines collected so far are still returned.
            TLog.e(TAG, "Error occured while reading text file!!" + e.getMessage());
        } finally {
            // Resources are closed from the outermost wrapper inward, each call guarded so that
            // one failure does not skip the next.
            close(reader);
            close(inputStream);
            close(parcelFileDescriptor);
        }
        return fileContent.toString();
    }

    /**
     * Reads an asset with the platform default charset and drops line breaks, so "a\nb" returns
     * "ab"; a null context or a missing asset yields an empty string.
     */
    public static String readFromAsserts(Context context, String name) {
        StringBuilder returnString = new StringBuilder();
        if (context == null) {
            TLog.e(TAG, "readFromAsserts context is null");
            return returnString.toString();
        }
        InputStream input;
        BufferedReader reader = null;
        try {
            input = context.getResources().getAssets().open(name);
            reader = new BufferedReader(new InputStreamReader(input));
            String line;

            while ((line = reader.readLine()) != null) {
                returnString.append(line);
            }
        } catch (IOException e) {
            TLog.e(TAG, "Error occured while readFromAsserts!!");
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            close(reader);
        }
        return returnString.toString();
    }

    public static void saveIntPreference(Context context, String key, int value) {
        if (context == null) {
            TLog.w(TAG, "saveIntPreference context null");
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }

    /**
     * Same write path as saveIntPreference but for strings; a null context drops the value.
     */
    public static void savePreference(Context context, String key, String value) {
        if (context == null) {
            TLog.w(TAG, "savePreference context null");
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes size bytes of buffer, starting at index offset1, into the file at byte position
     * offset without truncating it; for example offset 44, offset1 0 and size 320 replace bytes 44
     * to 363 and leave the rest intact.
     */
    public static void writeFile(Context context, String patchFile, String name, long offset, byte[] buffer,
        int offset1, int size) {
        String realDirPath = getRealPath(context, patchFile);
        RandomAccessFile out = null;
        try {
            File file = new File(realDirPath, name);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    TLog.e(TAG, "createNewFile fail");
                    return;
                }
                TLog.d(TAG, "create new file");
            }
            out = new RandomAccessFile(file, "rw");
            // Seeking past the end is allowed; the write then extends the file, and the content of
            // the gap is not defined.
            out.seek(offset);
            out.write(buffer, offset1, size);
        } catch (FileNotFoundException e) {
            TLog.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            TLog.e(TAG, "IOException", e);
        } finally {
            close(out);
        }
    }
}
