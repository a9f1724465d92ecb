/*
 * Provides file-system helpers: creating directories and files, copying, reading whole files,
 * assets and streams into bytes or strings with size caps, listing files recursively, and deleting
 * trees while sparing listed files. Deletion is built around deleteDirectoryExcept, which
 * deleteFileOrDirectory and deleteChild reuse, and isSameFileInList matches exceptions by
 * canonical path. Every file that createFileIn returns is first passed to setSecurityLevel, which
 * reaches its target class only by reflection. Most failures are logged and reported as an empty
 * value, false or an early return rather than thrown.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 文件管理类，包括文件的读取、创建、删除、获取、路径等功能。
 *
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * A 50 MiB cap used by readFileBytes: reading stops once the running total reaches it.
     */
    private static final int  MAX_FILE_SIZE = 50 * 1024 * 1024;

    /**
     * 判断目录是否可用。
     *
     */
    public static boolean isDirectoryAvailable(String filePath) {
        // True when the path is already a directory or can be created, missing parents included,
        // through createDirectory.
        return createDirectory(filePath).isPresent();
    }

    /**
     * 将源文件拷贝到目标文件。
     *
     */
    public static void copyFile(String fromFile, String toFile) {
        VaLog.debug(TAG, "copyBuffFile");
        if (TextUtils.isEmpty(fromFile) || TextUtils.isEmpty(toFile)) {
            VaLog.error(TAG, "filePath error!");
            return;
        }

        File fromFileCopy = new File(fromFile);
        File toFileCopy = new File(toFile);
        if (!fromFileCopy.exists()) {
            return;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The target is created only if it is absent. An existing target is truncated because
            // the output stream opens with append set to false, so no old bytes remain past the
            // new length.
            if (!toFileCopy.exists()) {
                if (!toFileCopy.createNewFile()) {
                    VaLog.error(TAG, "create toFile fail: ");
                    return;
                }
                VaLog.debug(TAG, "create toFile success: {}", toFileCopy.getName());
            }

            fileInputStream = new FileInputStream(fromFileCopy);
            fileOutputStream = new FileOutputStream(toFileCopy, false);
            byte[] buffer = new byte[512];
            int len;

            // Copies in 512-byte chunks until read returns -1. With full reads, a 1300-byte file
            // takes three reads of 512, 512 and 276 bytes.
            while ((len = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            VaLog.error(TAG, "copyFile IOException");
        } finally {
            // Both streams are closed in finally even when copying fails partway, which can leave
            // a partly written target.
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * 删除目录，指定列表中的文件除外。
     */
    public static boolean deleteDirectoryExcept(File directory, File[] exceptList) {
        // A null listing, which comes from a plain file or an unreadable directory, falls back to
        // deleting the path directly. This is how deleteFileOrDirectory removes a single file.
        File[] files = directory.listFiles();
        if (files == null) {
            return directory.delete();
        }

        boolean result = true;
        for (File file : files) {
            if (file.isDirectory()) {
                // A failure is recorded and the walk goes on to later siblings.
                if (!isSameFileInList(file, exceptList) && !deleteDirectoryExcept(file, exceptList)) {
                    result = false;
                }
            } else {
                if (!isSameFileInList(file, exceptList) && !file.delete()) {
                    result = false;
                }
            }
        }
        // The directory's own delete runs after its children on every call. When an excepted child
        // remains, the directory is not empty, so its delete fails and false is returned while the
        // kept files stay in place.
        return directory.delete() && result;
    }

    /**
     * 删除文件或目录下边的所有内容。
     */
    public static boolean deleteFileOrDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File directory = new File(path);
        if (!directory.exists()) {
            return false;
        }
        // A null except list makes isSameFileInList return false for every entry, so the whole
        // tree is deleted.
        return deleteDirectoryExcept(directory, null);
    }

    public static List<File> listFilesRecursive(String path) {
        List<File> files = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return files;
        }
        File file = new File(path);
        // A path that is neither a file nor a directory, such as a missing one, yields an empty
        // list.
        if (file.isFile()) {
            files.add(file);
            return files;
        } else if (file.isDirectory()) {
            File[] currFiles = file.listFiles();
            if (currFiles == null || currFiles.length == 0) {
                VaLog.warn(TAG, "listFiles is empty");
            } else {
                for (File cf : currFiles) {
                    try {
                        // Each child recurses through its canonical path, so the returned File
                        // objects carry canonical paths. A child whose path cannot be resolved is
                        // skipped, and its siblings are still listed.
                        files.addAll(listFilesRecursive(cf.getCanonicalPath()));
                    } catch (IOException e) {
                        VaLog.error(TAG, "getCanonicalPath IOException");
                    }
                }
            }
        }
        return files;
    }

    /**
     * 读取Assets中所有行数据。
     *
     */
    public static String readAssetAsString(Context context, String assetsPath, String encode) {
        VaLog.debug(TAG, "getContentsFromAssets");
        if (context == null || TextUtils.isEmpty(assetsPath) || TextUtils.isEmpty(encode)) {
            VaLog.warn(TAG, "invalid input param.");
            return "";
        }
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            VaLog.error(TAG, "assetManager is null");
            return "";
        }
        // The whole asset is read in one read call whose buffer is sized by available(). If fewer
        // bytes come back than available reported, an empty string is returned rather than partial
        // text.
        try (InputStream inputStream = assetManager.open(assetsPath)) {
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            int read = inputStream.read(buffer);
            if (length != read) {
                VaLog.error(TAG, "read failed: {}", length);
                return "";
            }
            // An unknown encoding name raises UnsupportedEncodingException, a subclass of
            // IOException, so it is caught below and also gives an empty string.
            return new String(buffer, encode);
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
            return "";
        }
    }

    /**
     * 读取文件的contents。
     *
     */
    public static byte[] readFileBytes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            VaLog.warn(TAG, "invalid filePath");
            return new byte[0];
        }
        try (InputStream input = new FileInputStream(filePath);
                ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[]  buf = new byte[1024];
            // total counts every byte read, and the chunk that brings it to MAX_FILE_SIZE or
            // beyond is dropped, so at most MAX_FILE_SIZE - 1 bytes are returned. For example,
            // with full 1024-byte reads a file of exactly 50 MiB stops on read 51200 and returns
            // its first 51199 KiB.
            int total = 0;
            while (true) {
                int size = input.read(buf);
                if (size != -1) {
                    total += size;
                    if (total < MAX_FILE_SIZE) {
                        output.write(buf, 0, size);
                    } else {
                        VaLog.error(TAG, "file size exceed the limit");
                        break;
                    }
                } else {
                    break;
                }
            }
            // Hitting the size cap returns what was gathered so far, while an IOException partway
            // returns an empty array instead of the bytes already read.
            return output.toByteArray();
        } catch (IOException e) {
            VaLog.error(TAG, "getFileBytesArray IOException");
            return new byte[0];
        }
    }

    public static Optional<File> createDirectory(String dirName) {
        if (TextUtils.isEmpty(dirName)) {
            return Optional.empty();
        }
        try {
            File dir = new File(dirName);
            // && binds tighter than ||, so an existing directory is accepted as it is, and
            // otherwise mkdirs is tried, which also creates parents. A plain file already at the
            // path fails both tests and gives empty.
            boolean success = dir.exists() && dir.isDirectory() || dir.mkdirs();
            if (!success) {
                return Optional.empty();
            }
            return Optional.of(dir);
        } catch (SecurityException se) {
            return Optional.empty();
        }
    }

    public static Optional<File> createFileIn(File dir, String fileName) {
        if (dir == null || TextUtils.isEmpty(fileName)) {
            return Optional.empty();
        }
        try {
            File file = new File(dir, fileName);
            // An existing regular file is reused without truncation. An existing directory with
            // that name makes createNewFile return false, which gives empty.
            boolean success = file.exists() && file.isFile() || file.createNewFile();
            if (!success) {
                return Optional.empty();
            }
            // The security level is applied to reused files as well as new ones.
            setSecurityLevel(file.getPath());
            return Optional.of(file);
        } catch (SecurityException | IOException e) {
            return Optional.empty();
        }
    }

    public static void setSecurityLevel(String filePath) {
        VaLog.debug(TAG, "setSecurityLevelS2ByReflect:{}", filePath);
        try {
            // The helper class and its setSecurityLevelS2(String) method are looked up by name at
            // run time. Exceptions from this lookup or call are only logged and do not stop
            // createFileIn from returning the file.
            Class<?> targetClass = Class.forName("com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil");
            targetClass.getDeclaredMethod("setSecurityLevelS2",
                    new Class[] {String.class}).invoke(targetClass, new Object[] {filePath});
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "ClassNotFoundException in setSecurityLevelS2ByReflect");
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, "NoSuchMethodException in setSecurityLevelS2ByReflect");
        } catch (InvocationTargetException e) {
            VaLog.error(TAG, "InvocationTargetException in setSecurityLevelS2ByReflect");
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "IllegalAccessException in setSecurityLevelS2ByReflect");
        } catch (Exception e) {
            VaLog.error(TAG, "Exception in setSecurityLevelS2ByReflect: {}", e);
        }
    }

    /**
     * Matching by canonical path makes different spellings of one location, such as a relative
     * path or one with "..", count as equal. A null entry never matches, and an IOException while
     * resolving any path ends the search with false.
     */
    public static boolean isSameFileInList(File file, File[] files) {
        if (file == null || files == null || files.length == 0) {
            return false;
        }
        try {
            String canonicalPath = file.getCanonicalPath();
            for (File cp : files) {
                String path = cp != null ? cp.getCanonicalPath() : "";
                if (!TextUtils.isEmpty(canonicalPath) && canonicalPath.equals(path)) {
                    return true;
                }
            }
        } catch (IOException e) {
            VaLog.error(TAG, "isSameFile IOException");
        }
        return false;
    }

    /**
     * Close errors are logged and swallowed, so a finally block can close several resources in a
     * row.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
    }

    public static void deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                // The delete runs inside the log call's argument, so it happens whatever the log
                // level; its result is only logged.
                VaLog.debug(TAG, "delete flag:{}", file.delete());
            }
        } catch (SecurityException se) {
            VaLog.error(TAG, "SecurityException");
        }
    }

    public static void writeResultFile(String contentStr, String fileName) {
        FileOutputStream fileOutputStream = null;
        VaLog.info(TAG, "begin to write file");
        try {
            if (!TextUtils.isEmpty(fileName)) {
                // Results go in a "result" folder inside the app's private files directory. mkdir
                // creates only that last level and a failure is only logged, in which case
                // createNewFile below throws an IOException that is caught.
                String filePath = AppConfig.getAppContext().getFilesDir() +  "/result/";
                File fileDir = new File(filePath);
                if (!(fileDir.exists() || fileDir.isDirectory())) {
                    VaLog.debug(TAG, "file path create: {}", fileDir.getName());
                    if (fileDir.mkdir()) {
                        VaLog.debug(TAG, "mkdir success: {}", fileDir.getName());
                    } else {
                        VaLog.debug(TAG, "mkdir error: {}", fileDir.getName());
                    }
                }
                File resultFile = new File(filePath, fileName);
                // Any earlier file with this name is deleted first, so each call leaves only
                // contentStr in the file even though the stream appends. If the old file cannot be
                // deleted, nothing is written.
                boolean success = !resultFile.exists() || resultFile.delete();
                if (!success) {
                    return;
                }

                if (!resultFile.exists()) {
                    if (resultFile.createNewFile()) {
                        VaLog.debug(TAG, "createNewFile success: {}", resultFile.getName());
                    } else {
                        VaLog.error(TAG, "createNewFile fail: ");
                        return;
                    }
                }
                fileOutputStream = new FileOutputStream(resultFile, true);
                fileOutputStream.write(contentStr.getBytes(StandardCharsets.UTF_8));
                fileOutputStream.flush();
            } else {
                VaLog.error(TAG, "writeBufferToFile args error!");
            }
        } catch (IOException e) {
            VaLog.error(TAG, "write app state error");
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Unlike deleteDirectoryExcept, this keeps dir itself and reports failures only through the
     * log. A null, missing or non-directory dir does nothing.
     */
    public static void clearDirectory(File dir, File[] exceptFiles) {
        VaLog.debug(TAG, "tryClearDir:{}", dir);
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChild(child, exceptFiles);
        }
    }

    public static void deleteChild(File child, File[] exceptFiles) {
        if (child.isDirectory()) {
            // An excepted directory is kept whole. For a directory that is not excepted, excepted
            // files deeper inside are still spared by deleteDirectoryExcept.
            if (!isSameFileInList(child, exceptFiles) && !deleteDirectoryExcept(child, exceptFiles)) {
                VaLog.error(TAG, "try dlete sub dir failed.");
            }
        } else {
            // Because of the short-circuit, an excepted file is never deleted and counts as a
            // success, so only a real delete failure is logged.
            boolean deleteIt = isSameFileInList(child, exceptFiles) || child.delete();
            if (!deleteIt) {
                VaLog.error(TAG, "try delete sub file failed.");
            }
        }
    }

    /**
     *  从inputStream中获取string
     */
    public static String readStreamAsString(@NonNull InputStream stream) {
        // Reads in 1 KiB chunks and returns an empty string once the running total reaches 1048576
        // bytes, so the content must be strictly under 1 MiB. For example, exactly 1048576 bytes
        // reaches the limit on the last chunk and returns empty.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        try {
            while ((len = stream.read(buffer)) != -1) {
                if ((total += len) >= 1048576) {
                    VaLog.error(TAG, "getContentFromData out of max length");
                    return "";
                }
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            VaLog.error(TAG, "[getContentFromData] fileName IOException : ");
            return "";
        } finally {
            // The caller's stream is closed here in every case, so it must not be reused after
            // this call.
            closeQuietly(out);
            closeQuietly(stream);
        }
        try {
            // Only content read without an IOException reaches this point and is decoded and
            // returned.
            return out.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            VaLog.error(TAG, "[getContentFromData] UnsupportedEncodingException");
            return "";
        }
    }
}
