/*
 * Provides process-level hooks for the fusion module plus a float window visibility flag. onCreate
 * registers the title view path at once and defers Koin startup and the favorites refresh to the
 * first idle moment of the calling thread's looper. FusionUnit updates the flag through
 * setFloatShow when float view events arrive, and isFloatShow reads it.
 */
package com.huawei.vassistant.fusion.viewapi.app

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.koin.KoinManager
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.fusion.views.title.MyTitleViewPath
import kotlin.jvm.JvmStatic

/**
 * fusion包管理类
 *
 */
object FusionManager {
    private const val TAG = "FusionManager"
    private var floatShow: Boolean = false

    /**
     * 创建时的回调
     *
     * @param context 上下文
     *
     */
    @JvmStatic
    fun onCreate(context: Context) {
        VaLog.d(TAG, "onCreate() called")
        VoiceRouter.registerPath(MyTitleViewPath)
        Looper.myQueue().addIdleHandler(
            MessageQueue.IdleHandler {
                VaLog.d(TAG, "IdleHandler")
                // Koin starts before the privacy check, so it runs even when privacy has not been
                // agreed.
                KoinManager().startKoin(context)
                val privacyService = AppUtil.getPrivacyService()
                // Without a privacy service nothing further happens; favorites refresh only after
                // agreement.
                if (privacyService != null) {
                    if (privacyService.hasPrivacyAgreed()) {
                        VoiceFavoriteProxy.refresh()
                    } else {
                        VaLog.d(TAG, "IdleHandler:privacy not agreed")
                    }
                }
                // Returning false removes the idle handler, so this block runs once per onCreate
                // call.
                false
            })
    }

    /**
     * 回收时的回调接口
     *
     */
    @JvmStatic
    fun onTerminate() {
        VaLog.d(TAG, "onTerminate() called")
    }

    /**
     * isFloatShow
     *
     * @return 悬浮窗显示状态
     */
    fun isFloatShow(): Boolean {
        VaLog.d(TAG, "isFloatShow: {}", floatShow)
        return floatShow
    }

    /**
     * 设置悬浮窗显示状态
     *
     * @param isShow 悬浮窗显示状态
     */
    fun setFloatShow(isShow: Boolean) {
        floatShow = isShow
    }
}
