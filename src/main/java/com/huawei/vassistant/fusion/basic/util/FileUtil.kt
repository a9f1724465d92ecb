/*
 * Deletes directory trees recursively and creates directory paths, and both report their outcome
 * as a Boolean. deleteDirectory calls itself on each child path, and createDirectory counts
 * success as the path ending up as a directory.
 */
package com.huawei.vassistant.fusion.basic.util

import com.huawei.vassistant.base.util.VaLog
import java.io.File
import java.text.Normalizer

/**
 * 文件夹工具类
 *
 **/
object FileUtil {
    private const val TAG = "FileUtil"

    /**
     * 删除文件夹
     *
     * @param directoryPath directoryPath
     * @return true删除成功
     */
    fun deleteDirectory(directoryPath: String?): Boolean {
        VaLog.d(TAG, "deleteDirectory")
        if (directoryPath == null) {
            return false
        }
        // The path is normalized to NFKC and given a trailing separator, but java.io.File drops
        // that separator again.
        val newPath: String =
            Normalizer.normalize(directoryPath, Normalizer.Form.NFKC)
        var standardPath = newPath
        val separator = File.separator
        if (!newPath.endsWith(separator)) {
            standardPath += separator
        }
        // 删除目录
        val targetFolder = File(standardPath)
        // A missing path or a plain file goes straight to delete(), which returns false when
        // nothing exists there.
        if (!targetFolder.exists() || !targetFolder.isDirectory) {
            // 不是目录时直接删除
            return targetFolder.delete()
        }
        val entries = targetFolder.listFiles()
        if (null != entries) {
            for (child in entries) {
                // The first child that fails to delete stops the walk, and the siblings removed
                // before it stay removed.
                if (!deleteDirectory(child.path)) {
                    return false
                }
            }
        }
        // 删除当前目录
        return targetFolder.delete()
    }

    /**
     * 创建文件夹
     *
     * @param path path
     * @return true创建成功
     */
    fun createDirectory(path: String?): Boolean {
        VaLog.d(TAG, "createDirectory path $path")
        if (path == null || path.isEmpty()) {
            VaLog.i(TAG, "directory path illegal")
            return false
        }
        // 获取路径
        val folder = File(path)
        // 判断是否存在
        if (!folder.exists()) {
            // 创建文件夹
            val res = folder.mkdirs()

            // The mkdirs result is logged; the return value reflects whether the directory exists.
            VaLog.d(TAG, "create directory success is : $res")
        }
        // Returns true for a new directory or one that already existed, and false if a regular
        // file occupies the path.
        return folder.isDirectory
    }
}
