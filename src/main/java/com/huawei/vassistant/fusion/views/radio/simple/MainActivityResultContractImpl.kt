/*
 * Launches an activity from a ready-made Intent and returns the "lastPageView" string extra it
 * sends back.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.huawei.vassistant.base.util.VaLog

class MainActivityResultContractImpl : ActivityResultContract<Intent, String>() {
    override fun parseResult(resultCode: Int, intent: Intent?): String {
        // The result code is ignored; a missing intent or extra gives an empty string.
        return intent?.getStringExtra("lastPageView") ?: ""
    }

    override fun createIntent(context: Context, input: Intent): Intent {
        VaLog.d(TAG, "createIntent $input")
        // The caller's intent is passed on unchanged.
        return input
    }

    companion object {
        private const val TAG = "MainActivityResultContractImpl"
    }
}
