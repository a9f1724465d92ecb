/*
 * Turns a tap on a capsule into an action and a click report. handleItemClick drops clicks that
 * come too fast, generates a click id, then dispatches on the capsule type: MULTIPLE capsules
 * follow their serviceLink, while COMMAND, TEXT_SPEAK and banner_promotion capsules follow their
 * clickAction, which then branches again on its own type. Both link paths try their targets in a
 * fixed priority order and stop at the first usable one. The click is reported in the UI coroutine
 * scope once dispatch is done.
 */
package com.huawei.vassistant.fusion.views.hotspark.view

import android.content.Context
import android.content.Intent
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openDeepLink
import com.huawei.vassistant.fusion.basic.util.openOperateWeb
import com.huawei.vassistant.fusion.basic.util.openQuickApp
import com.huawei.vassistant.fusion.basic.util.openRecognizeWithText
import com.huawei.vassistant.fusion.basic.util.openWebUrl
import com.huawei.vassistant.fusion.basic.util.startAbilitySafely
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.hotspark.bean.CapsuleContent
import com.huawei.vassistant.fusion.repository.data.common.ClickAction
import com.huawei.vassistant.fusion.repository.data.common.FaLink
import com.huawei.vassistant.fusion.views.hotspark.bean.ServiceLink
import com.huawei.vassistant.fusion.views.hotspark.report.HotParkReporter
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.koin.core.component.KoinComponent

/**
 * 点击事件处理
 */
class HotParkItemClickHandler: KoinComponent {
    /**
     * Created on the first click that gets past the debounce.
     */
    private val clickReporter by lazy { HotParkReporter() }

    /**
     *  点击事件处理
     */
    fun handleItemClick(context: Context, capsuleInfo: CapsuleContent, position: Int) {
        // A click that AppUtil.isFastClick(800) flags returns here, so it neither runs an action
        // nor gets reported.
        if (AppUtil.isFastClick(800)) {
            VaLog.i(TAG, "handleItemClick:click too quick")
            return
        }
        VaLog.d(TAG, "handleItemClick:extInfo=${capsuleInfo.extInfo}")
        // A new click id is generated before any action runs or any report is sent.
        CommonReportCache.generateClickId()
        // 自定义执行
        if (capsuleInfo.type == CUSTOM_TYPE) {
            // A null serviceLink does nothing, but the click is still reported below.
            capsuleInfo.serviceLink?.apply { handleServiceLink(context, this) }
        } else if (capsuleInfo.type == CAPSULE_EXECUTE || capsuleInfo.type == CHANGE_TYPE ||
            capsuleInfo.type == PROMOTION_TYPE) {
            // 指令支持
            capsuleInfo.clickAction?.apply { handleClickAction(context, this) }
        } else {
            VaLog.i(TAG, "handleItemClick: not found type")
        }
        // The report is launched for every click that passes the debounce, even when the type
        // matched nothing or no action ran.
        Coroutines.getUiCoroutineScope().launch {
            clickReporter.reportClick(capsuleInfo, position)
        }
    }

    private fun handleClickAction(context: Context, clickAction: ClickAction) {
        // This branches on the click action's own type, not on the capsule type, so a
        // banner_promotion capsule runs whatever its clickAction names.
        if (clickAction.type == "COMMAND") {
            // A null or empty commandValue does nothing.
            clickAction.action?.commandValue?.takeIf { it.isNotEmpty() }?.let { commandValue ->
                VaLog.d(TAG, "handleItemClick:commandValue=$commandValue")
                context.openRecognizeWithText(commandValue)
            }
        } else if (clickAction.type == "TEXT_SPEAK") {
            val speakContent = clickAction.action?.speakContent ?: return
            // speakContent must be JSON array text; text that does not parse ends the click with
            // only a log line.
            val speakArray = try {
                JSONArray(speakContent)
            } catch (e: JSONException) {
                VaLog.i(TAG, "handleItemClick: speakContent invalid")
                return
            }
            if (speakArray.length() == 0) {
                VaLog.i(TAG, "handleItemClick: speakContent empty")
                return
            }
            // Math.random() is in [0, 1), so the truncated index is between 0 and length minus 1,
            // e.g. length 3 and 0.7 give 2.1, then 2.
            val index: Int = (Math.random() * speakArray.length()).toInt()
            val randomSpeakText = speakArray[index].toString()
            // Nothing is spoken if no speak skill is returned.
            AppUtil.getAiSpkSkill()?.textToSpeak(randomSpeakText, null)
        } else if (clickAction.type == "MULTIPLE") { // 多种形式
            // Targets are tried in the order h5Url, webURL, deepLink, faLink, and only the first
            // non-empty one is opened.
            if (clickAction.action?.h5Url?.isNotEmpty() == true) { // 优先级最高跳转到h5
                val extras = Intent()
                // The current page name from CommonReportCache travels with the web page as
                // from_last_page.
                extras.putExtra("from_last_page", CommonReportCache.getPageName())
                context.openOperateWeb(clickAction.action.h5Url, extras)
            } else if (clickAction.action?.webURL?.isNotEmpty() == true) {
                context.openWebUrl(clickAction.action.webURL)
            } else if (clickAction.action?.deepLink?.appPackage?.isNotEmpty() == true) {
                // The deep link is chosen by a non-empty appPackage, but nothing opens if its url
                // is null.
                clickAction.action.deepLink.url?.let { url ->
                    context.openDeepLink(url, clickAction.action.deepLink.appPackage)
                }
            } else if (clickAction.action?.faLink?.packageName?.isNotEmpty() == true) {
                launchFaLink(clickAction.action.faLink)
            } else {
                VaLog.i(TAG, "handleItemClick: not found type")
            }
        }
    }

    private fun handleServiceLink(context: Context, serviceLink: ServiceLink) {
        // Targets are tried in the order webURL, deepLink, quickApp, faLink, and only the first
        // non-empty one is opened.
        if (serviceLink.webURL?.isNotEmpty() == true) {
            VaLog.d(TAG, "handleItemClick:webUrl")
            context.openWebUrl(serviceLink.webURL)
        } else if (serviceLink.deepLink?.url?.isNotEmpty() == true) {
            VaLog.d(TAG, "handleItemClick:deepLink")
            // The deep link is chosen by a non-empty url, but nothing opens if appPackage is null.
            serviceLink.deepLink.appPackage?.let { packageName ->
                context.openDeepLink(serviceLink.deepLink.url, packageName) }
        } else if (serviceLink.quickApp?.isNotEmpty() == true) {
            context.openQuickApp(serviceLink.quickApp, "com.huawei.fastapp")
        } else if (serviceLink.faLink?.packageName?.isNotEmpty() == true) {
            VaLog.d(TAG, "handleItemClick:faLink")
            launchFaLink(serviceLink.faLink)
        } else {
            VaLog.i(TAG, "handleItemClick:Not custom execute banner click")
        }
    }

    /**
     * Missing package, service or params become empty strings, so the intent is always built and
     * targets packageName and serviceName explicitly.
     */
    private fun launchFaLink(faLink: FaLink) {
        val packageName: String = faLink.packageName ?: ""
        val serviceName: String = faLink.serviceName ?: ""
        val faParams = faLink.faParams ?: ""
        val intent = Intent()
        intent.setPackage(packageName)
        intent.setClassName(packageName, serviceName)
        intent.putExtra("faParams", faParams)
        // These extras travel with every FA launch: install on demand, the calling app name and
        // the current time in milliseconds.
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
        intent.putExtra("calling_app", "com.huawei.vassistant")
        intent.putExtra("time_start", System.currentTimeMillis())
        // NEW_TASK is added because the intent is started through the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppConfig.getAppContext().startAbilitySafely(intent)
    }

    companion object {
        private const val TAG = "HotParkItemClickHandler"
        /**
         * The capsule-type values match the click-action type strings that handleClickAction
         * compares.
         */
        private const val CUSTOM_TYPE = "MULTIPLE"
        private const val CAPSULE_EXECUTE = "COMMAND"
        private const val CHANGE_TYPE = "TEXT_SPEAK"
        private const val PROMOTION_TYPE = "banner_promotion"
    }
}
