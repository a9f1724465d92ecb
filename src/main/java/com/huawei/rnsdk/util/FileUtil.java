/*
 * Static file helpers: a read-and-write access check, masking of paths for logs, name, suffix and
 * size-limit checks for archive entries, recursive directory copy and delete, and SHA-256 hashing
 * of a file into hex via HexUtil. Failures such as missing files or I/O errors are reported by
 * returning false or null and logging through Logger. anonymizeCommonInfo and the error log in
 * deleteFile go through encryptedPrintString, so those paths appear in logs only in masked form.
 */
package com.huawei.rnsdk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * FileUtil
 *
 */
public abstract class FileUtil {
    private static final String TAG = "FU";

    private static final String ASTERISK = "*";

    private static final int BUFFER_SIZE = 8192;

    /**
     * 检查是否有读写权限
     *
     * @param filePath 文件路径
     * @return true 有读写权限/false 无读写权限
     */
    public static boolean accessSync(String filePath) {
        // Returns true only when the path is non-empty, exists, and is both readable and writable;
        // the first failing check is logged and ends the method.
        if (TextUtils.isEmpty(filePath)) {
            Logger.e(TAG, "file is not exist, filePath is null");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.e(TAG, "file is not exist");
            return false;
        }
        // 读取权限判断
        if (!file.canRead()) {
            Logger.e(TAG, "No read access");
            return false;
        }

        // 写入权限判断
        if (!file.canWrite()) {
            Logger.e(TAG, "No write access");
            return false;
        }
        return true;
    }

    /**
     * 替换字符串通用方法
     *
     * @param log 需要替换的Log
     * @return 替换完的Log
     */
    public static String anonymizeCommonInfo(String log) {
        // Empty or null input is returned unchanged; anything else gets the alternating mask from
        // encryptedPrintString.
        if (TextUtils.isEmpty(log)) {
            return log;
        }
        return encryptedPrintString(log);
    }

    /**
     * 校验压缩包entry实体文件的合法性(路径，后缀，大小)
     *
     * @param destDir 待解压目标路径
     * @param validFileTypes 合法的文件后缀
     * @param limitFileSize 文件大小
     * @return 合法：true；非法：false
     *
     */
    public static boolean checkEntryFileLegitimacy(String destDir, List<String> validFileTypes, long limitFileSize) {
        // Any exception, such as a NullPointerException for a null destDir, is caught and turned
        // into false.
        try {
            // check entry 文件是否合法
            if (isContainInvalidStr(destDir)) {
                Logger.e(TAG, "checkEntryFileLegitimacy fail, file name is not legitimacy.");
                return false;
            }

            // 检查entry文件后缀是否合法
            String suffix = destDir.substring(destDir.lastIndexOf("."));
            // The suffix runs from the last dot with the dot included, so list entries need it
            // too, e.g. ".js". A name with no dot makes substring(-1) throw, which ends in false.
            // A null list skips this check.
            if (validFileTypes != null && !validFileTypes.contains(suffix)) {
                Logger.e(TAG, "checkEntryFileLegitimacy fail, file suffix is not legitimacy.");
                return false;
            }

            // 检查entry文件大小, 需小于20M
            if (limitFileSize < 20L * 1024 * 1024) {
                // The passed limitFileSize itself is compared with 20 MiB (20,971,520 bytes); true
                // needs a value strictly below it.
                return true;
            } else {
                Logger.e(TAG, "checkEntryFileLegitimacy file size is not legitimacy.");
                return false;

            }
        } catch (Exception e) {
            Logger.e(TAG, "checkEntryFileLegitimacy file, " + e.getMessage());
            return false;
        }
    }

    /**
     * copyDirectory
     *
     * @param sourceDir 源
     * @param destDir   目标
     * @return copyDirectory
     *
     */
    public static boolean copyDirectory(File sourceDir, File destDir) {
        // The source must be an existing directory; destination directories are created as needed,
        // and an existing destination is written into.
        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            return false;
        }

        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }

        // listFiles returns null on an I/O error or when access is denied, which aborts the copy.
        File[] fileList = sourceDir.listFiles();
        if (fileList == null) {
            return false;
        }

        for (File file : fileList) {
            File copyFile = new File(destDir, file.getName());
            if (!file.isDirectory()) {
                // FileOutputStream truncates an existing file of the same name, so copied files
                // overwrite those already in destDir.
                try (InputStream inputStream = new FileInputStream(file);
                    OutputStream outputStream = new FileOutputStream(copyFile)) {
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, byteRead);

                    }
                } catch (IOException e) {
                    Logger.e(TAG, "copyDirectory fail. e:" + e.getMessage());
                    return false;
                }
            } else {
                // Subdirectories are copied recursively; the first failure at any depth returns
                // false at once and leaves what was already copied in place.
                if (!copyDirectory(file, copyFile)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 删除文件 路径合法性需调用者校验
     *
     * @param deleteFilePath 删除文件路径
     * @return 是否删除成功
     *
     */
    public static boolean deleteFile(String deleteFilePath) {
        if (TextUtils.isEmpty(deleteFilePath)) {
            Logger.e(TAG, "deleteFile fail. deleteFilePath is null");
            return false;
        }
        try {
            File file = new File(deleteFilePath);
            // File.delete returns false for a missing file or a non-empty directory;
            // deleteFileOrDirectory handles whole trees.
            return file.delete();
        } catch (Exception e) {
            Logger.e(TAG,
                    "deleteFile fail. " + e.getMessage() + ", path is " + anonymizeCommonInfo(deleteFilePath));
            return false;
        }
    }

    /**
     * 删除文件或目录
     *
     * @param fileOrDirectory 删除的文件或目录
     * @return 是否删除成功
     *
     */
    public static boolean deleteFileOrDirectory(File fileOrDirectory) {
        // 文件不存在返回true
        if (!fileOrDirectory.exists()) {
            // A missing path counts as already deleted, so repeated calls succeed.
            Logger.i(TAG, "file not exists");
            return true;
        }
        // 文件存在
        // 是文件
        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        // 是目录
        else if (fileOrDirectory.isDirectory()) {
            // 获取目录下所有文件
            File[] childrenList = fileOrDirectory.listFiles();

            // 判断目录是否有子文件;如果没有直接删除目录，有则递归删除
            if (childrenList != null && childrenList.length != 0) {
                // Children are deleted depth first because a directory can only be removed once
                // empty; the first child that fails stops the walk and returns false.
                for (File childFile : childrenList) {
                    if (!deleteFileOrDirectory(childFile)) {
                        return false;
                    }
                }
                // 删除目录
                return fileOrDirectory.delete();
            } else {
                return fileOrDirectory.delete();
            }
        }
        // Reached for a path that exists but is neither a regular file nor a directory.
        return false;
    }

    /**
     * 打印日志加密
     *
     * @param word 待修改字符串
     * @return 处理之后的字符串
     */
    public static String encryptedPrintString(String word) {
        try {
            if (TextUtils.isEmpty(word)) {
                return word;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                if (i % 2 == 0) {
                    stringBuilder.append(word.charAt(i));
                } else if ('/' == word.charAt(i) || '.' == word.charAt(i)) {
                    stringBuilder.append(word.charAt(i));
                } else {
                    stringBuilder.append(ASTERISK);
                }
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            Logger.e(TAG, "anonymizeQueryWord err, " + e.getMessage());
            return "";
        }

    }

    /**
     * 获取文件sha256摘要
     *
     * @param filePath 文件路径
     * @param logExtra 打印日志特征信息
     * @return 256摘要
     *
     */
    public static String getSha256(String filePath, String logExtra) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(filePath)) {
            Logger.e(TAG, "getSha256 fail. filePath is null");
            return null;
        }
        Logger.i(TAG, "getSha256 begin:" + logExtra);
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.e(TAG, "getSha256 error. file not exist. " + logExtra);
            return null;
        }
        // A zero-length file returns null instead of the hash of empty input.
        if (file.length() == 0) {
            Logger.e(TAG, "getSha256 error. file length is o. " + logExtra);
            return null;
        }
        if (!file.canRead()) {
            Logger.e(TAG, "getSha256 error. file can not read." + logExtra);
            return null;
        }
        FileInputStream fis = null;
        String sha256;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // 建立一个新的入文件
            fis = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            // 记录每次读取fis的字节数
            int len;
            // Tracks whether any bytes were read, so a file emptied after the length check still
            // returns null.
            boolean haveData = false;
            while ((len = fis.read(buffer)) > 0) {
                haveData = true;
                digest.update(buffer, 0, len);
            }
            // The 32-byte digest becomes 64 lowercase hex characters through
            // HexUtil.bytesToHexString.
            sha256 = haveData ? HexUtil.bytesToHexString(digest.digest()) : null;
        } catch (FileNotFoundException e) {
            sha256 = null;
            Logger.e(TAG, "256, FileNotFoundException:" + logExtra);
        } catch (IOException e) {
            sha256 = null;
            Logger.e(TAG, "256, IOException:" + logExtra);
        } catch (NoSuchAlgorithmException e) {
            sha256 = null;
            Logger.e(TAG, "256, NoSuchAlgorithmException:" + logExtra);
        } finally {
            StreamUtil.close(fis);
        }
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        Logger.i(TAG, "256, :" + logExtra + ", cost:" + costTime);
        return sha256;
    }

    /**
     * 判断解压出的文件路径是否包含非法字符
     *
     * @param destDir 文件路径名
     * @return 是或否
     */
    public static boolean isContainInvalidStr(String destDir) {
        // True when any listed sequence occurs anywhere in the string: "a/../b" and "./x" match,
        // "dir/file.js" does not. A null argument throws NullPointerException.
        return destDir.contains("../") || destDir.contains("..\\") || destDir.contains("..") || destDir.contains("./")
                || destDir.contains(".\\.\\") || destDir.contains("%00");
    }

}
