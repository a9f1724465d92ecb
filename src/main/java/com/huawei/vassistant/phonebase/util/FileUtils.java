/*
 * File system helpers for recursive deletion that spares listed files, recursive listing, asset
 * reading and directory creation. deleteDirExcept is the core walker: it deletes children
 * depth-first and skips any entry whose canonical path matches an excluded file. deletePath,
 * deleteSubEntry and clearDirectory all route their work through it. Failures are returned as
 * false or logged; no exception leaves these methods except from null arguments where no check is
 * made.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 删除指定目录及其下的所有文件，保留指定的文件
     *
     * @param dirObj 需要删除的目录
     * @param excludeFiles 保留的文件，不允许删除
     * @return 删除结果
     */
    public static boolean deleteDirExcept(File dirObj, File[] excludeFiles) {
        // listFiles returns null for a plain file or an unreadable directory, so such a path is
        // handled by deleting it directly.
        File[] files = dirObj.listFiles();
        if (files == null) {
            return dirObj.delete();
        }

        boolean result = true;
        for (File entry : files) {
            if (entry.isDirectory()) {
                // A failure is recorded and the walk goes on to later entries.
                if (!isExcludedFile(entry, excludeFiles) && !deleteDirExcept(entry, excludeFiles)) {
                    result = false;
                }
            } else if (!isExcludedFile(entry, excludeFiles) && !entry.delete()) {
                result = false;
            }
        }
        // The directory itself is always attempted after its children. A directory that still
        // holds excluded or undeletable entries is not empty, so its delete fails and the result
        // is false.
        return dirObj.delete() && result;
    }

    public static boolean isExcludedFile(File file, File[] excludeFiles) {
        // With no exclusion list, nothing counts as excluded, which is how deletePath removes
        // everything.
        if (file == null || excludeFiles == null || excludeFiles.length == 0) {
            return false;
        }
        try {
            // Canonical paths are compared so that different spellings of the same file, such as
            // "a/../b" and "b", match. Null exclusion entries map to "" and never match.
            String fileCanonicalPath = file.getCanonicalPath();
            for (File excludedFile : excludeFiles) {
                String excludedCanonicalPath = excludedFile != null ?
                    excludedFile.getCanonicalPath() : "";
                if (!TextUtils.isEmpty(fileCanonicalPath) &&
                    fileCanonicalPath.equals(excludedCanonicalPath)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // If a path cannot be resolved, the file is treated as not excluded, so callers may
            // delete it.
            VaLog.error(TAG, "isSameFile IOException");
            return false;
        }
        return false;
    }

    /**
     * 递归获取指定路径下的所有文件
     *
     * @param path 指定路径
     * @return {@link List<File>}
     */
    public static List<File> listFilesRecursive(String path) {
        List<File> fileList = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return fileList;
        }

        File fileObj = new File(path);
        // A single file yields a one-element list. A path that does not exist yields an empty
        // list.
        if (fileObj.isFile()) {
            fileList.add(fileObj);
            return fileList;
        }
        if (fileObj.isDirectory()) {
            File[] listFiles = fileObj.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                for (File file : listFiles) {
                    try {
                        // Recurses on each child's canonical path; a child whose path cannot be
                        // resolved is skipped and the walk continues.
                        fileList.addAll(listFilesRecursive(file.getCanonicalPath()));
                    } catch (IOException e) {
                        VaLog.error(TAG, "getCanonicalPath IOException");
                    }
                }
            } else {
                VaLog.warn(TAG, "listFiles is empty");
            }
        }
        return fileList;
    }

    /**
     * delete sub dir/file
     *
     * @param subEntry sub dir/file
     */
    public static void deleteSubEntry(File subEntry, File[] excludeFiles) {
        boolean fileDeleteResult;
        if (subEntry.isDirectory()) {
            // An excluded directory counts as a failure here, so it is logged as a failed deletion
            // even though it was kept on purpose.
            fileDeleteResult = !isExcludedFile(subEntry, excludeFiles) && deleteDirExcept(subEntry, excludeFiles);
            if (!fileDeleteResult) {
                VaLog.error(TAG, "try dlete sub dir failed.");
            }
        } else {
            fileDeleteResult = isExcludedFile(subEntry, excludeFiles) ? false : subEntry.delete();
            if (!fileDeleteResult) {
                VaLog.error(TAG, "try delete sub file failed.");
            }
        }
    }

    /**
     * 删除指定的文件或目录
     *
     * @param filePath 删除文件或目录的地址
     * @return 删除结果
     */
    public static boolean deletePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        // Passing null as the exclusion list deletes the whole tree, including the root.
        return deleteDirExcept(file, null);
    }

    /**
     * 读取asset内的文件内容
     *
     * @param context 上下文对象
     * @param fileName asset内的文件名字
     * @param charset 读取编码格式
     * @return 对应的asset内文件的内容
     */
    public static String readAssetFile(Context context, String fileName,
        String charset) {
        VaLog.debug(TAG, "getContentsFromAssets");
        if (context == null || TextUtils.isEmpty(fileName)
            || TextUtils.isEmpty(charset)) {
            VaLog.warn(TAG, "invalid input param.");
            return "";
        }
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            VaLog.error(TAG, "assetManager is null");
            return "";
        }
        try (InputStream inputStream = assetManager.open(fileName)) {
            // available() is taken as the full asset size. If one read returns fewer bytes, the
            // method gives "" instead of partial content.
            int length = inputStream.available();
            byte[] buff = new byte[length];
            int readLen = inputStream.read(buff);
            if (length != readLen) {
                VaLog.error(TAG, "read failed: " + length);
                return "";
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, which
            // is caught and gives "".
            return new String(buff, charset);
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
        return "";
    }

    /**
     * 清除指定的文件或目录下的所有文件，保留指定的文件或目录
     *
     * @param dir 需要删除的目录
     * @param excludeFiles 保留的文件，不允许删除
     */
    public static void clearDirectory(File dir, File[] excludeFiles) {
        if (dir == null) {
            return;
        }
        // Only the children are removed; dir itself stays in place.
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteSubEntry(file, excludeFiles);
        }
    }

    /**
     * 根据路径创建对应的文件夹
     *
     * @param directoryPath 需要创建的文件夹路径
     * @return 创建结果
     */
    public static boolean createDir(String directoryPath) {
        VaLog.debug(TAG, "createDir={}", directoryPath);
        File fileObj = new File(directoryPath);
        // Returns true whenever the path already exists, even if it is a plain file rather than a
        // directory.
        return fileObj.exists() || fileObj.mkdirs();
    }

    /**
     * 删除文件
     *
     * @param cacheFile 待删除的文件
     */
    public static void deleteFile(File cacheFile) {
        try {
            if (cacheFile != null && cacheFile.exists()) {
                boolean deleteFlag = cacheFile.delete();
                VaLog.debug(TAG, "delete flag:{}", deleteFlag);
            }
        } catch (SecurityException e) {
            VaLog.error(TAG, "SecurityException");
        }
    }
}
