package com.huawei.vassistant.fusion.basic.util

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import com.huawei.openalliance.ad.inter.AdContentResponseParser
import com.huawei.openalliance.ad.inter.data.INativeAd
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant
import com.huawei.vassistant.commonservice.api.favorite.FavoriteService
import com.huawei.vassistant.commonservice.api.fence.FenceService
import com.huawei.vassistant.commonservice.api.hms.HmsService
import com.huawei.vassistant.phonebase.util.IaUtils
import com.huawei.vassistant.phonebase.util.RomVersionUtil
import com.huawei.vassistant.service.api.child.ChildService
import com.huawei.vassistant.service.api.emui.EmuiService
import com.huawei.vassistant.service.api.privacy.PrivacyService
import java.lang.ref.WeakReference

/**
 * 融合首页通用工具：服务获取、防重复点击、上报用的控件标识
 */
object AppUtil {
    private const val TAG = "AppUtil"
    private const val CLICK_INTERVAL = 500

    private var lastClickTime = 0L
    private var activityRef: WeakReference<Activity>? = null

    val appVersion: String
        get() = PackageManagerUtil.getAppVersionName(AppConfig.getAppContext(), AppConfig.getAppContext().packageName)

    fun init(activity: Activity) {
        activityRef = WeakReference(activity)
        lastClickTime = 0L
    }

    fun release() {
        activityRef = null
    }

    /**
     * 首页仍在前台会话中（主界面未销毁）
     */
    fun isSessionActive(): Boolean = activityRef?.get()?.isFinishing == false

    fun onPause() {
        lastClickTime = 0L
    }

    fun onTabSwitch() {
        lastClickTime = 0L
    }

    /**
     * 两次点击间隔小于interval毫秒时返回true，此次点击应丢弃
     */
    @JvmOverloads
    fun isFastClick(interval: Int = CLICK_INTERVAL): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime in 0 until interval) {
            return true
        }
        lastClickTime = now
        return false
    }

    fun isQuickClick(interval: Int = CLICK_INTERVAL): Boolean = isFastClick(interval)

    /**
     * Device kind for ad receipts: "pad" on tablets, otherwise "phone".
     */
    fun getDeviceType(): String = IaUtils.getDeviceTypeName()

    fun getSystemVersion(): String = RomVersionUtil.getEmuiVersion()

    fun isTablet(): Boolean = IaUtils.isTabletDevice()

    fun isClickTooQuick(interval: Int = CLICK_INTERVAL): Boolean = isFastClick(interval)

    fun isDoubleClick(interval: Int = CLICK_INTERVAL): Boolean = isFastClick(interval)

    fun shouldIgnoreClick(): Boolean = isFastClick()

    fun getHmsService(): HmsService? = VoiceRouter.getService(HmsService::class.java)

    fun getFavoriteService(): FavoriteService? = VoiceRouter.getService(FavoriteService::class.java)

    fun getPrivacyService(): PrivacyService? = VoiceRouter.getService(PrivacyService::class.java)

    fun getEmuiService(): EmuiService? = VoiceRouter.getService(EmuiService::class.java)

    fun getFenceService(): FenceService? = VoiceRouter.getService(FenceService::class.java)

    fun getAiAssistant(): AiAssistant? = VoiceRouter.getService(AiAssistant::class.java)

    fun getAssistant(): AiAssistant? = getAiAssistant()

    fun getAiSpkSkill(): AiAssistant? = getAiAssistant()

    fun isEducationMode(): Boolean = VoiceRouter.getService(ChildService::class.java)?.isChildMode ?: false

    fun getDeviceId(): String = getEmuiService()?.udidCompatible ?: ""

    fun getAppName(): String = AppConfig.getAppContext().packageName

    /**
     * 当前音乐应用包名：华为音乐未安装时为系统音乐
     */
    fun getCurMusicApp(): String {
        val context: Context = AppConfig.getAppContext()
        return if (PackageManagerUtil.isAppInstalled(context, PackageManagerUtil.CURRENT_MUSIC_PACKAGE)) {
            PackageManagerUtil.CURRENT_MUSIC_PACKAGE
        } else {
            PackageManagerUtil.SYSTEM_MUSIC_PACKAGE
        }
    }

    /**
     * 音乐榜单只取云侧第一页，不分页
     */
    fun isSCloudMusicChart(): Boolean = false

    /**
     * 解析hag下发的广告内容，解析失败返回null
     */
    fun parseNativeAds(hagAdContent: String): List<INativeAd>? {
        var result: List<INativeAd>? = null
        val listener = object : NativeAdListener {
            override fun onAdsLoaded(adMap: Map<String, List<INativeAd>>?) {
                result = adMap?.values?.flatten()
            }

            override fun onAdFailed(errorCode: Int) {
                VaLog.i(TAG, "parseNativeAds fail:$errorCode")
            }
        }
        AdContentResponseParser.Builder(AppConfig.getAppContext()).setNativeAdListener(listener).build()
            .processAdResponse(hagAdContent)
        return result
    }

    fun adaptItemView(view: View) {
        view.isClickable = true
        view.isFocusable = true
    }

    /**
     * 控件id的资源名，上报用；无id时为空串
     */
    fun getViewIdName(view: View?): String {
        if (view == null || view.id == View.NO_ID) {
            return ""
        }
        return try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: android.content.res.Resources.NotFoundException) {
            ""
        }
    }

    fun getViewId(view: View?): String = getViewIdName(view)

    fun getViewName(view: View?): String = getViewIdName(view)

    fun getViewTag(view: View?): String = getViewIdName(view)

    fun getViewPosition(view: View?): String = getViewIdName(view)

    fun getViewLocation(view: View?): String = getViewIdName(view)

    fun getViewRegionStr(view: View?): String = getViewIdName(view)

    fun getViewReportInfo(view: View?): String = getViewIdName(view)

    fun getClickFrom(view: View?): String = getViewIdName(view)

    fun getViewDescription(view: View?): String = view?.contentDescription?.toString() ?: getViewIdName(view)
}
