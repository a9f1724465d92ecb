/*
 * Sets up each activity built on it: before attach, it rebuilds the context's configuration with a
 * forced Chinese locale and an optional font-scale cap. During its lifecycle, it starts Koin
 * before the framework's onCreate and ties the report session and assistant to start and stop.
 * Subclasses change the context setup by overriding the two should hooks and limitFontScale.
 */
package com.huawei.vassistant.fusion.basic.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.koin.KoinManager
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.service.api.duola.HiScenarioService

import java.util.Locale

open class BaseFragmentActivity : FragmentActivity() {
    /**
     * Set at construction and reset at the end of every onStart, so it holds when the activity
     * last became visible; only this class can write it.
     */
    var startTimeMillis = System.currentTimeMillis()
        private set

    open fun shouldForceChineseLocale(): Boolean = true

    open fun shouldLimitFontScale(): Boolean = false

    /**
     * Changes the passed configuration in place: 2.5 becomes 2.0, while 1.3 is left as is.
     */
    open fun limitFontScale(config: Configuration) {
        // 字体缩放最大限制为2倍
        if (config.fontScale >= 2.0f) {
            config.fontScale = 2.0f
        }
    }

    /**
     * The hooks run here, before onCreate, so overrides must not rely on state that is set up
     * later.
     */
    override fun attachBaseContext(newBase: Context?) {
        val originConfiguration = newBase?.resources?.configuration
        // The configuration object read from newBase is changed in place and then used to create a
        // new context; if newBase or its configuration is null, newBase is passed on unchanged.
        val context = originConfiguration?.let { configuration ->
            val currentDpi = configuration.densityDpi
            val defaultDpi = ScreenUtil.getDpi(newBase)
            VaLog.info(TAG, "current dpi = $currentDpi, default dpi = $defaultDpi")
            if (shouldForceChineseLocale()) {
                configuration.setLocale(Locale.CHINA)
                configuration.setLayoutDirection(Locale.CHINA)
            }
            if (shouldLimitFontScale()) {
                limitFontScale(configuration)
            }
            // Cannot throw here, because a non-null configuration was read from newBase.
            newBase!!.createConfigurationContext(configuration)
        } ?: run {
            VaLog.d(TAG, "configuration is null")
            newBase
        }
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        KoinManager().startKoin(AppConfig.getAppContext()) // 需要保证koin初始化
        super.onCreate(savedInstanceState)
        AppUtil.getEmuiService()?.setRingSideWidth(this)
    }

    override fun onStart() {
        super.onStart()
        // A session is created only when none is cached, so returning to the activity keeps an
        // existing session.
        if (TextUtils.isEmpty(CommonReportCache.getFusionSession())) {
            CommonReportCache.createSession()
        }
        // A missing privacy service counts as not agreed, so the assistant and scenario service
        // stay uninitialized.
        if (AppUtil.getPrivacyService()?.hasPrivacyAgreed() == true) {
            AppUtil.getAiAssistant()?.onCreate()
            VoiceRouter.getService(HiScenarioService::class.java).init()
        }
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        AppUtil.getAiAssistant()?.destroy()
        // The session is kept across stop while AppUtil reports it active.
        if (!AppUtil.isSessionActive()) {
            CommonReportCache.clearFusionSession()
        }
    }

    companion object {
        private const val TAG = "BaseFragmentActivity"
    }
}
