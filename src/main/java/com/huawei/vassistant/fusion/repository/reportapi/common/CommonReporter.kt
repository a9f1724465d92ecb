/*
 * Builds analytics payloads for session exits, page enter and end, durations, typed events,
 * clicks, exposures, deep links, UI operations and motions. Each payload is serialized to a JSON
 * string and handed to the ReportApi resolved from Koin at the moment of sending. Most methods
 * fill their fields from CommonReportCache lookups or ReportUtil session values, keyed either by a
 * caller-supplied tag or by the untagged session. The object keeps no state of its own, but
 * reportBasicClick and reportBasicShow mutate the bean they are given.
 */
package com.huawei.vassistant.fusion.repository.reportapi.common

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.storage.BusinessSession
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.ClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.ShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Suppress("LongParameterList")
object CommonReporter : KoinComponent {
    /**
     * Takes the scene code from CommonReportCache and the untagged session from
     * ReportUtil.getSession(), unlike reportEnter and reportEnd, which key the session by name.
     */
    fun reportExit(
        exitType: String
    ) {
        get<ReportApi>().report(
            555,
            JsonObject().apply {
                addProperty("scene", CommonReportCache.getSceneCode())
                addProperty("time", System.currentTimeMillis())
                addProperty("exitType", exitType)
                addProperty("reportSession", ReportUtil.getSession())
            }.toString()
        )
    }

    /**
     * startType is always the literal "1". The session is looked up by passing name to
     * ReportUtil.getSessionByTag, the same way reportEnd and reportDuration pass their name or
     * tag.
     */
    fun reportEnter(
        name: String
    ) {
        get<ReportApi>().report(
            704,
            JsonObject().apply {
                addProperty("name", name)
                addProperty("startType", "1")
                addProperty("reportSession", ReportUtil.getSessionByTag(name))
                addProperty("time", System.currentTimeMillis())
            }.toString()
        )
    }

    fun reportEnd(
        name: String,
        endType: String
    ) {
        get<ReportApi>().report(
            705,
            JsonObject().apply {
                addProperty("name", name)
                addProperty("endType", endType)
                addProperty("reportSession", ReportUtil.getSessionByTag(name))
                addProperty("time", System.currentTimeMillis())
            }.toString()
        )
    }

    /**
     * 上报起始时间、结束时间及页面名字
     */
    fun reportDuration(
        tag: String,
        startTime: Long,
        page: String,
        ref: String
    ) {
        // endTime is stamped now rather than passed in, while startTime is whatever the caller
        // recorded. For example, startTime 1000 and a current time of 4500 put a 3500 ms span
        // between the two fields.
        get<ReportApi>().report(
            653,
            JsonObject().apply {
                addProperty("name", tag)
                addProperty("reportSession", ReportUtil.getSessionByTag(tag))
                addProperty("startTime", startTime)
                addProperty("endTime", System.currentTimeMillis())
                addProperty("operatePage", page)
                addProperty("ref", ref)
            }.toString()
        )
    }


    fun reportTypedEvent(type: String, time: String) {
        val reportData = hashMapOf(
            "type" to type,
            "time" to time,
            "scene" to CommonReportCache.getSceneCode(),
            "reportSession" to ReportUtil.getSession()
        )
        val gson = Gson()
        val jsonString = gson.toJson(reportData) ?: ""
        // The payload is built first but only sent when BusinessSession has a non-empty session
        // id. Otherwise the event is dropped without any error.
        if (!TextUtils.isEmpty(BusinessSession.getSessionId())) {
            get<ReportApi>().report(602, jsonString)
        }
    }

    fun reportClick(
        data: ReportData,
        clickType: String,
        cardType: String,
        tag: String
    ) {
        // Null ReportData fields become "". position is the column rank from the cache, while
        // subPosition is cardPosition plus one as a string, so cardPosition 0 becomes "1".
        val clickData = ClickReportData(
            colType = clickType,
            type = cardType,
            title = data.title ?: "",
            position = CommonReportCache.getColumnRank(data.ability ?: "", data.columnId ?: ""),
            tag = data.tag ?: "",
            contentid = data.contentId ?: "",
            reportSession = ReportUtil.getSessionByTag(tag),
            operateCorpus = data.corpusId ?: "",
            operateCmdKey = data.commandKey ?: "",
            subPosition = (data.cardPosition + 1).toString(),
            displayType = CommonReportCache.getDisplayType(data.ability ?: ""),
            dataType = CommonReportCache.getDataType(data),
            abilityId = CommonReportCache.getAbilityAttribute(data.columnId ?: "", "abilityId"),
            abilityName = CommonReportCache.getAbilityAttribute(data.columnId ?: "", "abilityName"),
            developerName = CommonReportCache.getAbilityAttribute(data.columnId ?: "", "developerName"),
            clickInfo = data.clickInfo ?: "",
            content = data.content ?: "",
            result = data.result ?: ""
        )
        // Only BANNER clicks carry the activity id and commercial type. For other colType values
        // those fields keep whatever ClickReportData defaults them to.
        if (TextUtils.equals(clickData.colType, "BANNER")) {
            clickData.operateActivity = data.activityId ?: ""
            clickData.commercialType = data.commercialType ?: ""
        }
        // Each cached common parameter is passed to CommonReportCache.reportEvent with the same
        // code 706 before the click bean itself is sent.
        if ("3" == cardType) { // cardType 为 "3" 时额外上报公共参数
            CommonReportCache.getCommonParams().forEach { (key, info) ->
                CommonReportCache.reportEvent(706, key, info)
            }
        }
        // clickId is assigned after construction and after the common-parameter loop, just before
        // serializing, so the JSON includes it.
        clickData.clickId = CommonReportCache.getClickId()
        val bean = Gson().toJson(clickData)
        get<ReportApi>().report(706, bean)
    }

    fun reportBasicClick(
        data: BasicClickReportData
    ) {
        // Mutates the caller's bean by overwriting its clickId with the value from
        // CommonReportCache.getClickId() before toJson2 serializes it.
        data.clickId = CommonReportCache.getClickId()
        get<ReportApi>().report(
            721,
            data.toJson2()
        )
    }

    fun reportShow(
        data: ReportData,
        cardType: String,
        showType: String,
        ts: String,
        tag: String
    ) {
        // Follows the same field mapping as reportClick, except that colType comes from ts and
        // result is filled from data.tag. No clickId is set.
        val showData = ShowReportData(
            cardType = cardType,
            title = data.title ?: "",
            content = data.content ?: "",
            position = CommonReportCache.getColumnRank(data.ability ?: "", data.columnId ?: ""),
            showType = showType,
            colType = ts,
            contentId = data.contentId ?: "",
            reportSession = ReportUtil.getSessionByTag(tag),
            operateCorpus = data.corpusId ?: "",
            operateCmdKey = data.commandKey ?: "",
            subPosition = (data.cardPosition + 1).toString(),
            displayType = CommonReportCache.getDisplayType(data.ability ?: ""),
            dataType = CommonReportCache.getDataType(data),
            abilityId = CommonReportCache.getAbilityAttribute(data.columnId ?: "", "abilityId"),
            abilityName = CommonReportCache.getAbilityAttribute(data.columnId ?: "", "abilityName"),
            developerName = CommonReportCache.getAbilityAttribute(data.columnId ?: "", "developerName"),
            result = data.tag ?: ""
        )
        if (TextUtils.equals(showData.colType, "BANNER")) {
            showData.operateActivity = data.activityId ?: ""
            showData.commercialType = data.commercialType ?: ""
        }
        if ("3" == cardType) { // cardType 为 "3" 时额外上报公共参数
            CommonReportCache.getCommonParams().forEach { (key, info) ->
                CommonReportCache.reportEvent(707, key, info)
            }
        }
        val bean = Gson().toJson(showData)
        get<ReportApi>().report(707, bean)
    }

    fun reportBasicShow(
        data: BasicShowReportData
    ) {
        // The exposure is discarded unless it started (startTs nonzero), reached at least 20
        // maxExposures and lasted at least 500 ms. For example, startTs 1000 and endTs 1400 give
        // 400, which is under 500, so nothing is sent.
        if (data.startTs == 0L || data.maxExposures < 20
            || data.endTs - data.startTs < 500L) {
            // Counters are reset on both the reject path and the send path, so the same bean
            // starts from zero for the next exposure.
            data.maxExposures = 0
            data.startTs = 0L
            return
        }
        // The bean is serialized before the reset. Otherwise the payload would carry the zeroed
        // maxExposures and startTs.
        val bean = data.toJson2()
        data.maxExposures = 0
        data.startTs = 0L
        get<ReportApi>().report(720, bean)
    }

    /**
     * Sends only the raw deep link string, with no session or timestamp attached.
     */
    fun reportDeepLink(deepLink: String) {
        val bean = JsonObject().apply {
            addProperty("deepLink", deepLink)
        }.toString()
        get<ReportApi>().report(697, bean)
    }

    /**
     * tag serves both as activityName and as the key for the session lookup.
     */
    fun reportUiOperation(name:String,tag:String, comType:String,type:String,ret:String){
        val bean = JsonObject().apply {
            addProperty("name", name)
            addProperty("activityName", tag)
            addProperty("reportSession",ReportUtil.getSessionByTag((tag)))
            addProperty("componentType", comType)
            addProperty("type", type)
            addProperty("operationResult", ret)
        }.toString()
        get<ReportApi>().report(711, bean)
    }

    fun reportMotion(
        mo: String,
        type: String,
        ti: String,
        colId: String,
        tag: String,
        ret: String
    ) {
        val bean = JsonObject().apply {
            addProperty("motion", mo)
            addProperty("type", type)
            addProperty("title", ti)
            // colId is passed as getColumnRank's first argument with an empty second one, whereas
            // reportClick and reportShow pass ability and then columnId.
            addProperty("position", CommonReportCache.getColumnRank(colId, ""))
            addProperty("tag", tag)
            addProperty("result", ret)
            // The session key is fixed to "HomeFragment" whatever tag is passed. The payload goes
            // out under 706, the same code reportClick uses.
            addProperty("reportSession", ReportUtil.getSessionByTag("HomeFragment"))
        }.toString()
        get<ReportApi>().report(706, bean)
    }
}
