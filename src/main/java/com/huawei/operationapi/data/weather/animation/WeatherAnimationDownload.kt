/*
 * Downloads a zip archive over HTTP into the app's weatherAnimation folder, unpacks it with
 * ZipUtil and builds a WeatherAnimation pointing at the first JSON file found and at the unpacked
 * images folder. downloadAnimation is the only public entry point and runs reCreateDownloadZipFile
 * before writing the body. It blocks on the network call, so it must run off the main thread. Each
 * exception type it catches ends in a logged null rather than a throw.
 */
package com.huawei.operationapi.data.weather.animation

import android.content.Context
import android.text.TextUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.DebugUtil
import com.huawei.vassistant.fusion.basic.util.ZipUtil
import com.huawei.vassistant.service.util.OkHttpClientUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Request
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils

class WeatherAnimationDownload(private val context: Context) {
    /**
     * Makes sure the folder exists and removes any earlier file with the same name; two URLs with
     * the same last path segment therefore share one file, so the later download overwrites the
     * earlier one.
     */
    private fun reCreateDownloadZipFile(url: String): File {
        if (!File(context.filesDir, WEATHER_ANIMATION_FOLDER).exists()) {
            File(context.filesDir, WEATHER_ANIMATION_FOLDER).mkdir()
        }
        val ani = File(File(context.filesDir, WEATHER_ANIMATION_FOLDER), FilenameUtils.getName(url))
        if (ani.exists()) {
            ani.delete()
        }
        return ani
    }

    /**
     * Returns null for an empty url, when no JSON file turns up after extraction, or on a caught
     * IOException, InstantiationException or IllegalArgumentException; OkHttp's
     * Request.Builder.url throws the last for a malformed URL.
     */
    fun downloadAnimation(url: String): WeatherAnimation? {
        VaLog.d(TAG, "start downloadAnimation")
        if (TextUtils.isEmpty(url)) {
            return null
        }
        try {
            val client = OkHttpClientUtil.createClient()
            val request = Request.Builder().url(url).build()
            val response = client.newCall(request).execute()
            // use closes the response once the body has been copied into the file, including when
            // copying throws.
            val ani = response.use {
                val inputStream = it.body?.byteStream()
                val file = reCreateDownloadZipFile(url)
                FileOutputStream(file).use { out -> IOUtils.copy(inputStream, out) }
                file
            }
            // The archive is unpacked first, and the directory ZipUtil reports for the same
            // archive path is then the tree that gets searched.
            ZipUtil.unzipToDirectory(ani.toPath())
            val destinationPath = ZipUtil.getExtractDirectory(ani.toPath())
            // first json file anywhere in the extracted tree
            val jsonFilePath = destinationPath.toFile().walk().firstOrNull {
                FilenameUtils.getExtension(it.canonicalPath) == JSON_EXTENSION
            }
            if (jsonFilePath == null) {
                VaLog.error(TAG, "no json file found for " + FilenameUtils.getName(url) + " ")
                return null
            }
            // imagePath ends with a separator so an image file name can be appended directly;
            // whether the images folder exists is not checked.
            return WeatherAnimation(
                imagePath = File(destinationPath.toFile(), IMAGES_FOLDER).canonicalPath + File.separator,
                jsonPath = jsonFilePath.canonicalPath,
                url = url
            )
        } catch (e: IOException) {
            // The exception message is added to the log only for debug user types.
            VaLog.error(TAG, "download failed for " + FilenameUtils.getName(url) + " "
                + (if (DebugUtil.isDebugUserType) e.message else ""))
        } catch (e: InstantiationException) {
            VaLog.error(TAG, "create okhttp fail")
        } catch (e: IllegalArgumentException) {
            VaLog.error(TAG, "IllegalArgumentException")
        }
        return null
    }

    companion object {
        private const val TAG = "WeatherAnimationDownload"
        private const val JSON_EXTENSION = "json"
        private const val IMAGES_FOLDER = "images"
        private const val WEATHER_ANIMATION_FOLDER = "weatherAnimation"
    }
}
