/*
 * Shows a long toast, but drops a request with the same text that arrives under 750 ms after the
 * previous request; the two fields keep the time and text of that previous request between calls.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context
import android.widget.Toast
import com.huawei.vassistant.base.util.VaLog

/**
 * ToastUtils
 *
 */
object ToastUtils {

    private var lastToastTime = 0L
    private var lastToastText = ""

    fun showToast(context: Context, text: String) {
        val currentTime = System.currentTimeMillis()
        // Each dropped repeat also moves the timestamp forward, so the same text sent every 500 ms
        // stays suppressed; a different text is shown at once.
        if (currentTime - lastToastTime < 750L && lastToastText == text) {
            VaLog.info("ToastUtils", "just show toast, filter ignore this time")
            lastToastTime = currentTime
            return
        }
        lastToastTime = currentTime
        lastToastText = text
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
