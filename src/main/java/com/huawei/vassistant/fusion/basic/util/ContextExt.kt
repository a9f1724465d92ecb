/*
 * Context extensions that build Intents for screens and apps and start them. Most of them funnel
 * into startActivitySafelyWithTask, which adds NEW_TASK when the caller is not an Activity and
 * turns ActivityNotFoundException and SecurityException into a false result. The web and quick-app
 * helpers turn a string that UrlUtil does not judge a network URL into an https URL before use.
 * Ability launches go through AbilityUtils instead, and several helpers attach the current click
 * id from CommonReportCache.
 */
package com.huawei.vassistant.fusion.basic.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.huawei.ohos.localability.AbilityUtils
import com.huawei.secure.android.common.util.UrlUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.FusionAssistantMainActivity
import com.huawei.vassistant.fusion.repository.data.common.FaLink
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

fun Context.getDimenPixelSize(dimenId: Int): Int {
    return this.resources.getDimensionPixelSize(dimenId)
}

/**
 * setPackage keeps the action from resolving to any app other than this one.
 */
fun Context.startVoiceAssistant() {
    val intent = Intent("com.huawei.action.VOICE_ASSISTANT")
    intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 30)
    intent.putExtra("clickId", CommonReportCache.getClickId())
    intent.setPackage(this.packageName)
    this.startActivitySafelyWithTask(intent)
}

/**
 * Only the first 15 characters are sent; for example, a 20-character text keeps characters 0 to
 * 14.
 */
fun Context.openRecognizeWithText(text: String) {
    val voiceContent = if (text.length > 15) {
        text.substring(0, 15)
    } else {
        text
    }
    // Uri.encode percent-escapes the text, so characters such as & or = in it cannot break the
    // query string.
    val url = String.format("hw://vassistant/recognize?text=%s&from=%s&requestType=%s&clickId=%s",
        Uri.encode(voiceContent), "6", "operateText", CommonReportCache.getClickId())
    this.openDeepLink(url, "com.huawei.vassistant")
}

/**
 * 安全启动ability
 */
fun Context.startAbilitySafely(intent: Intent) {
    // Only the exception class is logged, not its message.
    try {
        AbilityUtils.startAbility(this, intent)
    } catch (e: RuntimeException) {
        VaLog.error("ContextExt", "startAbility exception " + e::class.java)
    }
}

/**
 * Android requires NEW_TASK when starting an activity from a non-Activity context. The flag is
 * added to the caller's intent, so that intent is changed.
 */
fun Context.startActivityWithOptions(intent: Intent, options: Bundle?): Boolean {
    var succ = false
    try {
        if (this !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        this.startActivity(intent, options)
        succ = true
    } catch (e: ActivityNotFoundException) {
        VaLog.error("ContextExt", "startActivitySafely ActivityNotFoundException $intent")
    } catch (e: SecurityException) {
        VaLog.error("ContextExt", "startActivitySafely SecurityException $intent")
    }
    // True only when startActivity returned without one of the two caught exceptions; other
    // exceptions still reach the caller.
    return succ
}

/**
 * 安全启动activity
 * 调用方不是activity或isNewTask为true时使用NEW_TASK
 */
fun Context.startActivitySafelyWithTask(intent: Intent, isNewTask: Boolean = false): Boolean {
    // Any exception other than the two caught below reaches the caller, and the flag is added to
    // the caller's own intent.
    var succ = false
    try {
        if (this !is Activity || isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        this.startActivity(intent)
        succ = true
    } catch (e: ActivityNotFoundException) {
        VaLog.error("ContextExt", "startActivitySafely ActivityNotFoundException $intent")
    } catch (e: SecurityException) {
        VaLog.error("ContextExt", "startActivitySafely SecurityException $intent")
    }
    return succ
}

fun Context.startAppMarketSearch(label: String?) {
    val keySearch = Intent()
    keySearch.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity")
    // CLEAR_TASK with NEW_TASK clears any existing task of the target before the search screen
    // starts.
    keySearch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    keySearch.putExtra("keyWord", label)
    keySearch.setPackage("com.huawei.appmarket")
    this.startActivitySafelyWithTask(keySearch)
}

/**
 * An empty package name leaves the intent implicit, so the system picks the handler for the URI.
 * The return value is whether the start succeeded.
 */
fun Context.openDeepLink(deepLink: String, deepLinkPackageName: String = "", isNewTask: Boolean = false): Boolean {
    val deepLinkIntent = Intent()
    deepLinkIntent.setAction(Intent.ACTION_VIEW)
    deepLinkIntent.setData(Uri.parse(deepLink))
    if (deepLinkPackageName.isNotEmpty()) {
        deepLinkIntent.setPackage(deepLinkPackageName)
    }
    return this.startActivitySafelyWithTask(deepLinkIntent, isNewTask)
}

/**
 * Missing FaLink fields become empty strings, not null extras or names.
 */
fun Context.startFaAbility(faLink: FaLink): Unit {
    val faPkgName = faLink.packageName ?: ""
    val serviceName = faLink.serviceName ?: ""
    val faParams = faLink.faParams ?: ""

    val intent = Intent()
    intent.setPackage(faPkgName)
    intent.setClassName(faPkgName, serviceName)
    intent.putExtra("faParams", faParams)
    intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
    intent.putExtra("calling_app", this.packageName)
    intent.putExtra("time_start", System.currentTimeMillis())
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Unlike startAbilitySafely, any exception from startAbility reaches the caller.
    AbilityUtils.startAbility(this, intent)
}

fun Context.openHuaFenWeb(webUrl: String) {
    val url = if (!UrlUtil.isNetworkUrl(webUrl)) {
        "https://$webUrl"
    } else {
        webUrl
    }

    val activityIntent = Intent()
    activityIntent.setClassName(this,"com.huawei.vassistant.platform.ui.help.activity.HuaFenWebActivity")
    activityIntent.putExtra("huafen_url", url)
    activityIntent.putExtra("clickId", CommonReportCache.getClickId())
    if (this is FusionAssistantMainActivity) {
        this.launchIntent(activityIntent)
    } else {
        this.startActivitySafelyWithTask(activityIntent)
    }
}

/**
 * Uses the same routing as openHuaFenWeb: FusionAssistantMainActivity contexts use launchIntent,
 * other contexts start the activity directly.
 */
fun Context.openIpOperate(ipName: String) {
    val activityIntent = Intent()
    activityIntent.setClassName(this,"com.huawei.vassistant.voiceui.ip.IpMainOperateActivity")
    activityIntent.putExtra("ip_name", ipName)
    activityIntent.putExtra("clickId", CommonReportCache.getClickId())
    if (this is FusionAssistantMainActivity) {
        this.launchIntent(activityIntent)
    } else {
        this.startActivitySafelyWithTask(activityIntent)
    }
}

/**
 * When srcIntent is given, it is reused and changed: its component is replaced and the URL and
 * click id are added to its existing extras.
 */
fun Context.openOperateWeb(webUrl: String, srcIntent: Intent? = null) {
    val url = if (!UrlUtil.isNetworkUrl(webUrl)) {
        "https://$webUrl"
    } else {
        webUrl
    }

    val activityIntent = srcIntent ?: Intent()
    activityIntent.setClassName(this,"com.huawei.vassistant.voiceui.opreate.OperateWebActivity")
    activityIntent.putExtra("operate_url", url)
    activityIntent.putExtra("clickId", CommonReportCache.getClickId())
    this.startActivitySafelyWithTask(activityIntent)
}

fun Context.openPermissionManagement() {
    val activityIntent = Intent()
    activityIntent.setClassName(this,"com.huawei.vassistant.voiceui.setting.permission.PermissionManagementActivity")
    this.startActivitySafelyWithTask(activityIntent)
}

/**
 * After the same https prefixing, the view intent is bound to the given package.
 */
fun Context.openQuickApp(quickAppUrl: String, quickAppPackageName: String) {
    val url = if (!UrlUtil.isNetworkUrl(quickAppUrl)) {
        "https://$quickAppUrl"
    } else {
        quickAppUrl
    }
    val deepLinkIntent = Intent()
    deepLinkIntent.setAction(Intent.ACTION_VIEW)
    deepLinkIntent.setData(Uri.parse(url))
    deepLinkIntent.setPackage(quickAppPackageName)
    this.startActivitySafelyWithTask(deepLinkIntent)
}

/**
 * isNewTask is true, so NEW_TASK is always added, which CLEAR_TASK needs in order to take effect;
 * any existing task of the target is cleared.
 */
fun Context.openDeepLinkInNewTask(deepLink: String): Boolean {
    val deepLinkIntent = Intent()
    deepLinkIntent.setAction(Intent.ACTION_VIEW)
    deepLinkIntent.setData(Uri.parse(deepLink))
    deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    return this.startActivitySafelyWithTask(deepLinkIntent, true)
}

/**
 * No package is set, so the system chooses the handler, and the start result is discarded.
 */
fun Context.openWebUrl(webUrl: String) {
    val url = if (!UrlUtil.isNetworkUrl(webUrl)) {
        "https://$webUrl"
    } else {
        webUrl
    }
    val deepLinkIntent = Intent()
    deepLinkIntent.setAction(Intent.ACTION_VIEW)
    deepLinkIntent.setData(Uri.parse(url))
    this.startActivitySafelyWithTask(deepLinkIntent)
}
