/*
 * Routes a read-later item to a display: the source web page when the network is up, otherwise a
 * locally copied HTML page, otherwise an error screen. jumpToHtml is the entry point. It calls
 * tryJumpToWeb synchronously, and only if that returns false does it start a coroutine on the UI
 * scope. That coroutine runs the suspending copy through the injected FileHelper, then opens
 * LocalHtmlActivity or ReadLaterExceptionActivity depending on the copy result. Every launch goes
 * through startActivitySafelyWithTask on the constructor's context, and each target activity gets
 * its data as one Intent extra keyed by a companion constant.
 */
package com.huawei.basicviewreadlater.jumper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.basicviewreadlater.activity.LocalHtmlActivity
import com.huawei.basicviewreadlater.activity.ReadLaterExceptionActivity
import com.huawei.basicviewreadlater.file.FileHelper
import com.huawei.basicviewreadlater.provider.ReadLaterData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WebPageJumper(context: Context) : KoinComponent {
    /**
     * Koin resolves this lazily on first use, so a FileHelper binding must exist before
     * copyReadLaterData runs.
     */
    private val fileHelper by inject<FileHelper>()
    private val context by lazy { context }

    /**
     * Check the network status.
     *
     */
    fun isNetWorkAvailable(): Boolean {
        val isAvailable = NetWorkUtils.isNetworkAvailable()
        VaLog.d(TAG, "isNetWorkAvailable $isAvailable")
        return isAvailable
    }

    /**
     * Open the URL.
     *
     * @param webPageUrl The URL of the webPage
     */
    fun openUrl(webPageUrl: String): Boolean {
        // An empty URL returns false without building an Intent, which makes jumpToHtml fall back
        // to the local copy.
        if (webPageUrl.isEmpty()) {
            VaLog.d(TAG, "url is empty")
            return false
        }
        val jumpIntent = Intent(Intent.ACTION_VIEW, Uri.parse(webPageUrl))
        return context.startActivitySafelyWithTask(jumpIntent)
    }

    /**
     * Jump the exceptionActivity.
     *
     */
    fun jumpToExceptionActivity() {
        VaLog.d(TAG, "jumpToExceptionActivity")
        val isNetworkAvailable = NetWorkUtils.isNetworkAvailable()
        val intent = Intent(context, ReadLaterExceptionActivity::class.java)
        // Network state is read again here rather than passed in, so the extra reflects the moment
        // the error screen is opened.
        intent.putExtra(EXCEPTION_NET_ERROR_KEY, isNetworkAvailable)
        context.startActivitySafelyWithTask(intent)
    }

    /**
     * Jump to the html.
     *
     * @param readLaterData The data which you want to jump
     */
    fun jumpToHtml(readLaterData: ReadLaterData) {
        VaLog.d(TAG, "jumpToHtml")
        if (tryJumpToWeb(readLaterData)) {
            VaLog.d(TAG, "jump to web success")
        } else {
            // Copying is suspending work, so it runs in a coroutine, and jumpToHtml returns before
            // the local page or the error screen opens.
            Coroutines.getUiCoroutineScope().launch {
                tryJumpToLocal(readLaterData)
            }
        }
    }

    fun jumpToLocalHtml(htmlName: String) {
        val intent = Intent(context, LocalHtmlActivity::class.java)
        intent.putExtra(LOCAL_HTML_KEY, htmlName)
        context.startActivitySafelyWithTask(intent)
    }

    suspend fun copyReadLaterData(readLaterData: ReadLaterData): Pair<Boolean, String> {
        return fileHelper.copyReadLaterDataToDirectory(context, readLaterData)
    }

    /**
     * Try jump to the webPage.
     *
     * @param readLaterData The data which you want to jump
     */
    private fun tryJumpToWeb(readLaterData: ReadLaterData): Boolean {
        return if (isNetWorkAvailable()) {
            openUrl(readLaterData.originUrl)
        } else {
            false
        }
    }


    /**
     * Try jump to the local html.
     *
     * @param readLaterData The data which you want to copy
     */
    private suspend fun tryJumpToLocal(readLaterData: ReadLaterData) {
        val filesNameWithSuccess = copyReadLaterData(readLaterData)
        VaLog.d(TAG, "copy files is ${filesNameWithSuccess.first} success")
        // The first value is the copy success flag and the second is the name handed to
        // LocalHtmlActivity; on false the second value is not used.
        if (filesNameWithSuccess.first) {
            jumpToLocalHtml(filesNameWithSuccess.second)
        } else {
            jumpToExceptionActivity()
        }
    }

    companion object {
        private const val TAG = "WebPageJumper"
        private const val EXCEPTION_NET_ERROR_KEY = "exception_net_error"
        private const val LOCAL_HTML_KEY = "local_html_url"
    }
}
