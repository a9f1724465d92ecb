/*
 * Copies bundled assets into the app's private files directory and deletes them again. It also
 * reads the package version code and a stored model version string. copyFileOrDir walks the asset
 * tree recursively, creating each directory before copying its children through copyFile.
 * deleteFileOrDir walks the same relative paths under the files directory from the bottom up. The
 * model version lives under one key in the private tts_engine preferences file, read by
 * getModelVersion and written by writeModelVersion.
 */
package com.huawei.tts.voiceclone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TEngineUtil {
    public static final String TAG = "TEngineUtil";

    public static final String PREFERENCE_NAME = "tts_engine";
    public static final String PREFERENCE_SYNC_VERSION = "model_version";

    /**
     * Ignores null and logs IOException instead of throwing, so it can run in finally blocks on
     * streams that may never have been opened.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                TLog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * Copies one asset to the same relative path under getFilesDir, overwriting any existing file.
     * The parent directory must already exist, which copyFileOrDir ensures. Returns 0 on success
     * and -1 on any I/O failure.
     */
    public static int copyFile(Context context,String filename) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = assetManager.open(filename);

            String newFileName = context.getFilesDir().getCanonicalPath() + "/" + filename;
            out = new FileOutputStream(newFileName);

            // Copies in 1024-byte chunks, writing only the bytes actually read. For example, a
            // 2500-byte asset takes reads of 1024, 1024 and 452 bytes before -1 ends the loop.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            TLog.e(TAG, "copyFile FileNotFoundException");
            return -1;
        } catch (IOException e) {
            TLog.e(TAG, "copyFile IOException");
            return -1;
        } finally {
            // Both streams are closed whether the copy succeeded or not; close accepts the null
            // left behind when opening failed.
            close(in);
            close(out);
        }
        return 0;
    }

    /**
     * Returns 0 when the whole subtree copied, otherwise the first non-zero result. Files already
     * copied before a failure are left in place.
     */
    public static int copyFileOrDir(Context context,String path) {
        AssetManager assetManager = context.getAssets();
        String[] assets;
        String fullPath = null;
        try {
            assets = assetManager.list(path);
            // A path with no listed entries is treated as a single file and handed to copyFile.
            if (assets.length == 0) {
                int result = copyFile(context,path);
                if (result != 0) {
                    return result;
                }
            } else {
                fullPath = context.getFilesDir().getCanonicalPath() + "/" + path;

                File dir = new File(fullPath);
                // mkdir creates only one level. That is enough here because the recursion reaches
                // a directory only after the previous call has created its parent.
                if (!dir.exists() && !dir.mkdir()) {
                    TLog.e(TAG, "mkdir failed, path = " + fullPath);
                    return -1;
                }

                for (int i = 0; i < assets.length; ++i) {
                    int result = copyFileOrDir(context,path + "/" + assets[i]);
                    if (result != 0) {
                        return result;
                    }
                }
            }

        } catch (IOException ex) {
            TLog.e(TAG, "I/O Exception", ex);
            return -1;
        }
        return 0;
    }

    /**
     * Deletes path relative to getFilesDir, recursing into subdirectories. A path that no longer
     * exists counts as deleted, so repeated calls still return true. One failed child clears
     * success but does not stop the remaining entries from being attempted.
     */
    public static boolean deleteFileOrDir(Context context, String path) {
        boolean success = true;
        try {
            String fullPath = context.getFilesDir().getCanonicalPath() + "/" + path;
            File deleteFile = new File(fullPath);
            if (!deleteFile.isDirectory()) {
                success = deleteFile.delete() || !deleteFile.exists();
            } else if (deleteFile.isDirectory()) {
                String[] fileList = deleteFile.list();

                for (int i = 0; i < fileList.length; i++) {
                    File delFile = new File(fullPath + "/" + fileList[i]);
                    if (!delFile.isDirectory()) {
                        success &= delFile.delete() || !delFile.exists();
                    } else if (delFile.isDirectory()) {
                        success &= deleteFileOrDir(context,path + "/" + fileList[i]);
                    }
                }
                TLog.i(TAG, "deleteFileOrDir success");
                // The directory itself is deleted last, because File.delete fails on a directory
                // that still has entries.
                success &= deleteFile.delete() || !deleteFile.exists();
            }
        } catch (FileNotFoundException e) {
            TLog.e(TAG, "deleteFileOrDir FileNotFoundException");
            return false;
        } catch (IOException e) {
            TLog.e(TAG, "deleteFileOrDir IOException");
            return false;
        }
        return success;
    }

    /**
     * Returns versionCode as a decimal string, so 12 becomes "12". It returns an empty string when
     * the package manager is null or the package lookup fails.
     */
    public static String getAppVersionCode(Context context) {
        String localVersion = "";

        PackageManager packageManager = context.getPackageManager();

        if (packageManager == null) {
            return localVersion;
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            localVersion = "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e(TAG, "getAppVersionCode NameNotFoundException");
        }

        return localVersion;
    }

    /**
     * Returns an empty string until writeModelVersion has stored a value under the same file and
     * key.
     */
    public static String getModelVersion(Context context) {
        SharedPreferences preference =
                context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getString(PREFERENCE_SYNC_VERSION, "");
    }

    /**
     * Overwrites the single stored model version using commit, which writes synchronously instead
     * of queuing the write.
     */
    public static void writeModelVersion(Context context,String newVersion) {
        SharedPreferences preference =
                context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(PREFERENCE_SYNC_VERSION, newVersion);
        editor.commit();
    }

}
