/*
 * Builds the app-private paths used for read-later storage: a "digest" folder under filesDir, with
 * the read-later folder inside it. It also wipes the digest tree, checks whether a file lies under
 * the read-later folder, and turns such a path into a file URL.
 */
package com.huawei.basicviewreadlater.file

import android.content.Context
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.FileUtil
import java.io.File
import java.io.IOException

/**
 * ReadLaterPathHelper
 *
 */
object ReadLaterPathHelper {
    private const val TAG = "ReadLaterPathHelper"

    /**
     * clear digest directory
     *
     * @param context context
     */
    fun clearDigestDirectory(context: Context) {
        // This call recreates the digest folder if it is missing, so the isDirectory check
        // normally passes, and the whole tree, including read-later files, is then deleted.
        val parentPath = getDigestDirectory(context)
        val parentDirectoryFile = File(parentPath)
        if (parentDirectoryFile.isDirectory) {
            VaLog.d(TAG, "parent path is $parentPath")
            val isDeleteSuccess = FileUtil.deleteDirectory(parentPath)
            VaLog.d(TAG, "delete result is $isDeleteSuccess")
        }
    }

    /**
     * get digest directory
     *
     * @param context context
     * @return the digest files directory
     */
    private fun getDigestDirectory(context: Context): String {
        // Called by every path method, so simply asking for a path creates the digest folder as a
        // side effect.
        val dir = "${context.filesDir.path}${File.separator}digest"
        val dirFile = File(dir)
        if (!dirFile.exists()) {
            val result = dirFile.mkdirs()
            VaLog.debug(TAG, "makedirs is $result success")
        }
        return dir
    }

    /**
     * getReadLaterDirectory
     *
     * @param context context
     * @return String
     */
    fun getReadLaterDirectory(context: Context): String {
        // Yields "<filesDir>/digest/localhtml/", ending in a separator.
        return getDigestDirectory(context) + File.separator + ReaderLaterConstant.localHtmlDir
    }

    /**
     * isFileInReadLater
     *
     * @param filePath file path
     * @param context context
     * @return result
     */
    fun isFileInReadLater(filePath: String, context: Context): Boolean {
        return try {
            val file = File(filePath)
            // Canonicalizing resolves ".." and symlinks before the prefix test; an I/O or
            // permission error returns false instead.
            val finalFilePath = file.canonicalPath
            val uri = getReadLaterDirectory(context)
            val file2 = File("file://$uri")
            val readLaterPath = file2.canonicalPath
            VaLog.debug(TAG, "isFileInReadLater ${finalFilePath}  ${readLaterPath}")
            finalFilePath.startsWith(readLaterPath) && finalFilePath.indexOf(
                readLaterPath) == 0
        } catch (e: SecurityException) {
            VaLog.d(TAG, "SecurityException ${e.message}")
            false
        } catch (e: IOException) {
            VaLog.d(TAG, "IOException ${e.message}")
            false
        }
    }

    /**
     * resolveFileUrl
     *
     * @param filePath file path
     * @param context context
     * @return result
     */
    fun resolveFileUrl(filePath: String, context: Context): Pair<Boolean, String> {
        return if (filePath.isEmpty()) {
            VaLog.d(TAG, "url is empty")
            Pair(false, "")
        } else {
            val fileUrl = "file://$filePath"
            if (filePath.startsWith(getReadLaterDirectory(context))) {
                Pair(true, fileUrl)
            } else {
                Pair(false, "")
            }
        }
    }
}
