/*
 * Builds analytics events as JSON and sends them through a ReportApi supplied by Koin, each method
 * using a fixed event code. Two pieces of state are shared. The scene code is set by setScene and
 * read by reportCommonData and reportExit. extraParams is filled by putCommonParams and sent again
 * as separate Reporter events for clicks and shows of card type "3". Session ids come from
 * ReportUtil, either the current one or one keyed by a fragment or scene name. Only
 * reportCommonData checks for a business session and caches its event when there is none.
 */
package com.huawei.vassistant.fusion.repository.reportapi.common

import android.annotation.SuppressLint
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.report.Reporter
import com.huawei.vassistant.base.report.cache.ReportCache
import com.huawei.vassistant.base.storage.BusinessSession
import com.huawei.vassistant.base.util.PackageUtil
import org.koin.core.component.KoinComponent

/**
 * 通用数据上报方法，不要随意修改
 */
@SuppressLint("StaticFieldLeak")
object CommonDataReporter  : KoinComponent{

    /**
     * Resolved from Koin on first use, so Koin must be started before any report call.
     */
    private val reportApi by lazy { getKoin().get<ReportApi>() }

    /**
     * Holds the values from the last putCommonParams call; later calls overwrite them, and this
     * object never removes entries.
     */
    val extraParams = HashMap<String, String>()

    /**
     * Scene code, "1" until setScene maps a tag to another value.
     */
    private var scene = "1"

    fun reportCommonData() {
        // Starts from the event data Reporter holds for 66138, or from an empty map; an existing
        // type or time is kept, and only a missing one is filled with "12" or the current time.
        var commonMap = Reporter.getEventData(66138)
        if (commonMap == null) {
            commonMap = HashMap<String, Any>()
        }
        if (!commonMap.containsKey("type")) {
            commonMap["type"] = "12"
        }
        if (!commonMap.containsKey("time")) {
            commonMap["time"] = System.currentTimeMillis()
        }
        // scene and both session ids are always overwritten with current values, whatever the
        // cached map held.
        commonMap["scene"] = scene
        commonMap["reportSession"] = ReportUtil.getCurrentReportSession()
        commonMap["totalSession"] = ReportUtil.getTotalSession()
        val json = Gson().toJson(commonMap) ?: ""
        // With no business session id yet, the map is cached under 66138 instead of being sent as
        // 602.
        if (TextUtils.isEmpty(BusinessSession.getSessionId())) {
            //cache if report session is empty
            Reporter.addReportCache(ReportCache(66138, false, commonMap))
        } else {
            reportApi.report(602, json)
        }
    }

    fun reportSceneEnter(name: String) {
        val json = JsonObject()
        json.addProperty("name", name)
        json.addProperty("startType", "1")
        // The session id is keyed by the scene name, unlike the current session used by
        // reportCommonData.
        json.addProperty("reportSession", ReportUtil.getReportSession(name))
        json.addProperty("totalSession", ReportUtil.getTotalSession())
        json.addProperty("time", System.currentTimeMillis())
        reportApi.report(704, json.toString())
    }

    fun reportSceneExit(name: String, endType: String) {
        val json = JsonObject()
        json.addProperty("name", name)
        json.addProperty("endType", endType)
        json.addProperty("reportSession", ReportUtil.getReportSession(name))
        json.addProperty("totalSession", ReportUtil.getTotalSession())
        json.addProperty("time", System.currentTimeMillis())
        reportApi.report(705, json.toString())
    }

    /**
     * Fixed home result event: motion 4, type 4, result 7, with the HomeFragment session.
     */
    fun reportHomeResult() {
        val json = JsonObject()
        json.addProperty("motion", "4")
        json.addProperty("type", "4")
        json.addProperty("result", "7")
        json.addProperty("reportSession", ReportUtil.getReportSession("HomeFragment"))
        json.addProperty("totalSession", ReportUtil.getTotalSession())
        reportApi.report(706, json.toString())
    }

    /**
     * The caller supplies the start time and the session, and the end time is taken when the call
     * is made.
     */
    fun reportSceneDuration(name: String, startTime: Long, reportSession: String) {
        val json = JsonObject()
        json.addProperty("name", name)
        json.addProperty("reportSession", reportSession)
        json.addProperty("startTime", startTime)
        json.addProperty("endTime", System.currentTimeMillis())
        reportApi.report(653, json.toString())
    }

    /**
     * Sent as 555 with the current scene code, so the value in the event is whatever setScene last
     * stored.
     */
    fun reportExit(exitType: String) {
        val json = JsonObject()
        json.addProperty("scene", scene)
        json.addProperty("time", System.currentTimeMillis())
        json.addProperty("exitType", exitType)
        json.addProperty("reportSession", ReportUtil.getCurrentReportSession())
        json.addProperty("totalSession", ReportUtil.getTotalSession())
        reportApi.report(555, json.toString())
    }

    fun reportClick(data: ReportData, clickType: String, cardType: String, fragmentTag: String) {
        // clickType fills motion by position, and the numeric position from ReportData is turned
        // into a string.
        val bean = ClickReportData(
            clickType,
            type = cardType,
            card = data.card,
            title = data.title,
            position = data.position.toString(),
            tag = data.tag,
            contentid = data.contentId,
            reportSession = ReportUtil.getReportSession(fragmentTag),
            totalSession = ReportUtil.getTotalSession()
        )
        // For card type "3", each extraParams pair is first sent as its own event, 706 + 65536 =
        // 66242, before the click itself.
        if("3" == cardType) {
            extraParams.forEach { (k, v) ->
                reportExtra(706, k, v)
            }
        }
        val click = Gson().toJson(bean)
        reportApi.report(706, click)
    }

    fun reportShow(data: ReportData, cardType: String, showType: String, showTime: String, fragmentTag: String) {
        val bean = ShowReportData(
            data.card,
            cardType,
            data.title,
            data.subTitle,
            data.position.toString(),
            showType,
            showTime,
            data.contentId,
            ReportUtil.getReportSession(fragmentTag),
            ReportUtil.getTotalSession()
        )
        // Same extra step as reportClick, here with 707, which gives Reporter event 66243.
        if("3" == cardType) {
            extraParams.forEach { (k, v) ->
                reportExtra(707, k, v)
            }
        }
        val click = Gson().toJson(bean)
        reportApi.report(707, click)
    }

    fun setScene(sceneTag: String) {
        if (!TextUtils.isEmpty(sceneTag)) {
            // Unknown tags fall back to "1", and an empty tag leaves the scene unchanged.
            scene = CommonReportConstants.getSceneMap().getOrDefault(sceneTag, "1")
        }
    }

    fun putCommonParams(
        bundleName: String?,
        moduleName: String?,
        abilityName: String?,
        formName: String?,
        formDimension: Int?
    ) {
        extraParams["bundleName"] = bundleName ?: ""
        extraParams["moduleName"] = moduleName ?: ""
        extraParams["abilityName"] = abilityName ?: ""
        extraParams["formName"] = formName ?: ""
        // A null formDimension is stored as the string "null", not as an empty string.
        extraParams["formDimension"] = formDimension.toString()
        // The version code is looked up for bundleName, or for an empty name when bundleName is
        // null.
        extraParams["versionCode"] = PackageUtil.getVersionCode(bundleName ?: "").toString()
    }

    fun reportExtra(reportType: Int, key: String, value: String) {
        // Adds 65536 to reportType and sends the key and value through Reporter rather than
        // reportApi.
        Reporter.reportEvent(reportType + 65536, key, value)
    }

    /**
     * Unlike reportClick, every field comes from the caller and the session is always
     * HomeFragment's; it is also sent as 706.
     */
    fun reportHomeClick(motion: String, type: String, title: String,
                        position: String, tag: String, result: String) {
        val json = JsonObject()
        json.addProperty("motion", motion)
        json.addProperty("type", type)
        json.addProperty("title", title)
        json.addProperty("position", position)
        json.addProperty("tag", tag)
        json.addProperty("result", result)
        json.addProperty("reportSession", ReportUtil.getReportSession("HomeFragment"))
        json.addProperty("totalSession", ReportUtil.getTotalSession())
        reportApi.report(706, json.toString())
    }
}
