/*
 * Fetches a URL through the shared download API and returns the body decoded as UTF-8 text, or
 * null if the request fails. On an IOException it logs only the file name taken from the URL, plus
 * the exception message for debug user types. On an HttpException it logs the status code and
 * message.
 */
package com.huawei.operationapi.data.covidstatus

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.network.NetWorkApi
import com.huawei.vassistant.fusion.basic.util.DebugUtil
import okhttp3.ResponseBody
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils
import retrofit2.HttpException
import java.io.IOException
import java.nio.charset.StandardCharsets

/**
 * @description js download
 */

class JsDownload {
    companion object {
        private const val TAG = "JsDownload"
    }

    /**
     * download the js information with url
     *
     *@param url Download target address
     */
    suspend fun download(url: String): String? {
        val result: String?
        try {
            val downloadApi = NetWorkApi.getDownloadApi()
            val body: ResponseBody = downloadApi.download(url)
            // The whole body is read into one in-memory string, so memory use grows with the file
            // size.
            result = IOUtils.toString(body.byteStream(), StandardCharsets.UTF_8)
        } catch (e: IOException) {
            VaLog.error(TAG, "download failed for ${FilenameUtils.getName(url)} ${if (DebugUtil.isDebugUserType) e.message else ""}")
            return null
        } catch (ex: HttpException) {
            VaLog.error(TAG, "download error http exception code : " + ex.code() + " message:" + ex.message())
            return null
        }
        return result
    }
}
