/*
 * Copies the files of a read-later entry into per-page folders under the app's read-later
 * directory, then reports whether every copy succeeded along with the saved HTML path.
 * copyReadLaterDataToDirectory parses the entry's JSON list of content URIs and uses its paths to
 * decide whether the page came from the web. It then passes a ReadLaterLocalData to
 * copyLocalHtmlFiles. That method first computes every target path and rejects the whole batch if
 * any path falls outside the directory. Only then does it start one async copy per file on the
 * injected work scope and await them all.
 */
package com.huawei.basicviewreadlater.file

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.huawei.basicviewreadlater.provider.ReadLaterData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.FileUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * 文件Helper
 */
class ReadLaterFileHelper : FileHelper, KoinComponent {
    /**
     * Resolved lazily through Koin on first use, so the scope is only looked up when a copy is
     * actually started.
     */
    private val scopeLazy: Lazy<CoroutineScope> = inject(qualifier = named("COROUTINE_SCOPE_WORK"))
    private val scope: CoroutineScope
        get() = scopeLazy.value

    /**
     * Returns (false, "") without copying anything if any target escapes the directory; otherwise
     * returns (all copies succeeded, path of the HTML file).
     */
    private suspend fun copyLocalHtmlFiles(context: Context, readLaterLocalData: ReadLaterLocalData): Pair<Boolean, String> {
        val copyResults = mutableListOf<Deferred<Boolean>>()
        val readLaterDirectory = File(ReadLaterPathHelper.getReadLaterDirectory(context))
        // The read-later directory already ends in a separator, so with htmlName "page" this gives
        // ".../digest/localhtml/page/".
        val prefixPath = "${ReadLaterPathHelper.getReadLaterDirectory(context)}${readLaterLocalData.htmlName}${File.separator}"
        var htmlPath = ""
        val copyTargets = mutableListOf<Pair<String, String>>()
        // Index 0 is the HTML document itself; every later entry is a resource it refers to.
        readLaterLocalData.sourceFile.forEachIndexed { index, sourceUriPath: String ->
            val targetFilePath = if (index == 0) {
                // Avoids a doubled extension: "page.html" stays "page/page.html", and "page"
                // becomes "page/page.html".
                if (readLaterLocalData.htmlName.endsWith(".html")) {
                    prefixPath + "${readLaterLocalData.htmlName}"
                } else {
                    prefixPath + "${readLaterLocalData.htmlName}.html"
                }.also {
                    htmlPath = it
                }
            } else {
                // Web resources sit beside the HTML file; other resources go in a "page.files/"
                // subfolder, e.g. ".../page/page.files/img.png".
                if (readLaterLocalData.isFromWebo) {
                    prefixPath + getLastPathSegment(sourceUriPath)
                } else {
                    prefixPath + "${readLaterLocalData.htmlName}.files/" + getLastPathSegment(sourceUriPath)
                }
            }
            // Canonical paths catch names containing ".." or symlinks that would write outside the
            // read-later directory.
            if (!isInsideDirectory(readLaterDirectory, targetFilePath)) {
                VaLog.i(TAG, "target path is outside read later directory")
                return Pair(false, "")
            }
            copyTargets.add(Pair(sourceUriPath, targetFilePath))
        }
        // Copying starts only after every target has passed the check, so a rejected batch leaves
        // no partial files behind.
        copyTargets.forEach { (sourceUriPath, targetFilePath) ->
            val result = copyUriFileAsync(context, Uri.parse(sourceUriPath), targetFilePath)
            copyResults.add(result)
        }

        // The async jobs belong to the injected scope rather than the caller's coroutine, but
        // awaitAll still suspends the caller until every job finishes.
        return Pair(copyResults.awaitAll().all { it }, htmlPath)
    }

    private fun isInsideDirectory(directory: File, targetPath: String): Boolean {
        return try {
            // The trailing separator stops a sibling such as "localhtml2" from matching the prefix
            // "localhtml".
            val basePath = directory.canonicalPath + File.separator
            File(targetPath).canonicalPath.startsWith(basePath)
        } catch (e: IOException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }

    private fun copyUriFileAsync(context: Context, fileUri: Uri, sourceFilePath: String): Deferred<Boolean> {
        VaLog.debug(TAG, "copyUriFile from file: $fileUri, copy to file $sourceFilePath")

        // 创建目标文件的父目录
        val targetFile = File(sourceFilePath)
        // Creates the parent folder synchronously before launching the job, so the stream opened
        // in copyUriToFile has a directory to write into.
        FileUtil.createDirectory(targetFile.parent)

        // 异步复制文件
        return scope.async { copyUriToFile(context, fileUri, sourceFilePath) }
    }

    override suspend fun copyReadLaterDataToDirectory(
        context: Context,
        readLaterData: ReadLaterData
    ): Pair<Boolean, String> {
        // Exits early on an empty URI list string, before any JSON parsing.
        if (readLaterData.htmlSourceFileUri.isEmpty()) {
            VaLog.i(TAG, "source file is empty")
            return Pair(false, "")
        }
        val sourceFiles: List<String>
        try {
            // Malformed JSON ends the operation with (false, "") and copies nothing.
            sourceFiles = Gson().fromJson<Any>(
                readLaterData.htmlSourceFileUri,
                object : TypeToken<List<String>>() {}.type
            ) as List<String>
        } catch (e: JsonSyntaxException) {
            VaLog.error(TAG, "json exception ${e.message}")
            return Pair(false, "")
        }
        var fromWeb: Boolean
        // A non-empty htmlPath containing a slash marks a web page; otherwise the parent path must
        // contain a slash, or the request fails.
        if (readLaterData.htmlPath.isNotEmpty() && isNestedPath(readLaterData.htmlPath)) {
            VaLog.i(TAG, "web path ${readLaterData.htmlPath} is invalid")
            fromWeb = true
        } else if (isNestedPath(readLaterData.htmlFileParentPath)) {
            VaLog.i(TAG, "other path ${readLaterData.htmlFileParentPath} is invalid")
            fromWeb = false
        } else {
            return Pair(false, "")
        }
        val readLaterLocalData = ReadLaterLocalData(
            sourceFiles,
            fromWeb,
            readLaterData.htmlPath,
            readLaterData.htmlFileParentPath,
            readLaterData.htmlFileName
        )
        // Copies only a "localhtml" entry whose first source does not contain "files", or a
        // "serverhtml" entry classified as web; every other combination fails.
        return if (readLaterData.htmlFileParentPath.contains("localhtml") &&
            sourceFiles.isNotEmpty() && !sourceFiles[0].contains("files")
        ) {
            copyLocalHtmlFiles(context, readLaterLocalData)
        } else if (readLaterData.htmlFileParentPath.contains("serverhtml") && fromWeb) {
            copyLocalHtmlFiles(context, readLaterLocalData)
        } else {
            Pair(false, "")
        }
    }

    private fun copyUriToFile(context: Context, fileUri: Uri, sourceFilePath: String): Boolean {
        try {
            // If the resolver returns a null stream, the copy falls through and returns false.
            context.contentResolver.openInputStream(fileUri)?.use { input ->
                // 打开目标文件的输出流
                FileOutputStream(sourceFilePath).use { output ->
                    // 复制文件内容
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    // Reads in 1 KB chunks until read returns -1 at end of stream.
                    while ((input.read(buffer).also { bytesRead = it }) > 0) {
                        output.write(buffer, 0, bytesRead)
                    }
                    VaLog.d(TAG, "copyUriFile success")
                }
                return true
            }
        } catch (e: FileNotFoundException) {
            VaLog.d(TAG, "copyUriFile FileNotFoundException")
        } catch (e: IOException) {
            VaLog.d(TAG, "copyUriFile IOException")
        } catch (e: SecurityException) {
            VaLog.d(TAG, "copyUriFile SecurityException")
        }
        return false
    }

    private fun getLastPathSegment(uri: String): String {
        if (TextUtils.isEmpty(uri)) {
            return ""
        }
        val parts = uri.split(File.separator)
        return if (parts.isNotEmpty()) parts[parts.size - 1] else ""
    }

    private fun isNestedPath(path: String): Boolean {
        // True when the path contains at least one "/": "a/b" splits into 2 parts, while "abc" and
        // "" split into only 1.
        return path.split("/").size >= 2
    }

    companion object {
        private const val TAG = "ReadLaterFileHelper"
    }
}
