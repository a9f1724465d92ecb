package com.huawei.vassistant.fusion

import android.content.Context
import android.content.Intent

import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.service.inject.InjectPath

/**
 * Inject path module.
 * If your module wants others to access one of your features,
 * create a path and plug it into the InjectFactory
 *
 */
object FusionMainActivityPath : InjectPath("HWVA.PATH.FUSION_MAIN_ACTIVITY") {
    /**
     * Builds an explicit intent aimed at FusionAssistantMainActivity.
     */
    override fun create(): Intent {
        /* Builds the intent; the first parameter is used as context if it is one, else the app context. */
        val intent = Intent()
        VaLog.i("FusionMainActivityPath", "onCreate ${FusionAssistantMainActivity::class.java.name}")
        // Read once into a local so the checks and the index below see the same list.
        val paramList = params
        // Null, empty, or a non-Context first element all fall back to the app context; any
        // further params are ignored.
        if (null != paramList && paramList.isNotEmpty() && paramList[0] is Context) {
            intent.setClass(paramList[0] as Context, FusionAssistantMainActivity::class.java)
        } else {
            val context = AppConfig.getAppContext()
            intent.setClass(context, FusionAssistantMainActivity::class.java)
        }
        return intent
    }
}
