/*
 * Records card, capsule, banner and bubble interactions as JSON events sent through a ReportApi
 * resolved from Koin. Each card method first writes a motion code into the caller's ReportData,
 * serializes it with Gson and sends it under an event id picked from the isHome and isSecondary
 * flags. It then passes the same object to reportCardClickData, which sends a second report
 * through CommonReporter. The banner click also creates an ExitOperationReporter and records a
 * user-module exit.
 */
package com.huawei.operationapi.reportapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.HashMap

class CardClickReporter(private val isHome: Boolean, private val isSecondary: Boolean) : KoinComponent {

    /**
     * isSecondary takes precedence over isHome, so both true gives 551, home only gives 554, and
     * neither gives 546.
     */
    val cardEventId: Int
        get() = when {
            isSecondary -> 551
            isHome -> 554
            else -> 546
        }

    /**
     * isSecondary is ignored here; only reportCardClickMore and reportHotParkClickCapsule send
     * under this id.
     */
    val capsuleEventId: Int
        get() = when {
            isHome -> 554
            else -> 551
        }

    /**
     * A motion of 0 counts as unset and becomes 2; any other caller value is kept and also becomes
     * the click type, so motion 5 gives click type "5".
     */
    fun reportCardClick(reportData: ReportData) {
        VaLog.d(TAG, "reportCardClick")
        reportData.let {
            if (it.motion == 0) {
                // This changes the caller's object, so the new motion appears in the JSON below
                // and remains after the call.
                it.motion = 2
            }
            val json = Gson().toJson(it) ?: ""
            get<ReportApi>().report(cardEventId, json)
            reportCardClickData(it, it.motion.toString())
        }
    }

    /**
     * 创建上报数据
     */
    fun reportCreatedClickData(creator: ReportDataCreator, clickType: String, viewId: String) {
        // A null list sends nothing, and each created item is sent as its own basic click.
        creator.createClickReportData(clickType, viewId)?.forEach {
            CommonReporter.reportBasicClick(it)
        }
    }

    /**
     * 创建上报数据
     */
    fun reportCreatedClickDataWithMap(
        creator: ReportDataCreator,
        clickType: String,
        map: HashMap<String, String>
    ) {
        // Same as reportCreatedClickData, but the creator receives a key-value map instead of a
        // view id.
        creator.createClickReportData(clickType, map)?.forEach {
            CommonReporter.reportBasicClick(it)
        }
    }

    /**
     * 卡片按钮点击
     * @param reportData
     */
    fun reportCardClickButton(reportData: ReportData) {
        VaLog.d(TAG, "reportCardClickButton")
        reportData.let {
            // Motion 5 is sent in the JSON, but the preset click type below is fixed at "2" rather
            // than taken from motion.
            it.motion = 5
            val json = Gson().toJson(it) ?: ""
            get<ReportApi>().report(cardEventId, json)
            reportCardClickData(it, "2")
        }
    }

    /**
     * 卡片更多点击
     * @param reportData
     */
    fun reportCardClickMore(reportData: ReportData) {
        VaLog.d(TAG, "reportCardClickMore")
        reportData.let {
            it.motion = 4
            val json = Gson().toJson(it) ?: ""
            // Unlike the other card actions, this sends under capsuleEventId.
            get<ReportApi>().report(capsuleEventId, json)
            reportCardClickData(it, "2")
        }
    }

    /**
     * 卡片不喜欢点击
     * @param reportData
     */
    fun reportCardClickNotInterest(reportData: ReportData) {
        VaLog.d(TAG, "reportCardClickNotInterest")
        reportData.let {
            it.motion = 6
            val json = Gson().toJson(it) ?: ""
            get<ReportApi>().report(cardEventId, json)
            reportCardClickData(it, "2")
        }
    }

    /**
     * 收藏
     * @param reportData
     */
    fun reportCardCollect(reportData: ReportData) {
        VaLog.d(TAG, "reportCardCollect")
        reportData.let {
            it.motion = 7
            val json = Gson().toJson(it) ?: ""
            get<ReportApi>().report(cardEventId, json)
            reportCardClickData(it, "2")
        }
    }

    /**
     * 卡片长按
     * @param reportData
     */
    fun reportCardLongClick(reportData: ReportData) {
        VaLog.d(TAG, "reportCardLongClick")
        reportData.let {
            it.motion = 1
            val json = Gson().toJson(it) ?: ""
            get<ReportApi>().report(cardEventId, json)
            // Long press is the only action that sends click type "1".
            reportCardClickData(it, "1")
        }
    }

    /**
     * 取消收藏
     * @param reportData
     */
    fun reportCardUnCollect(reportData: ReportData) {
        VaLog.d(TAG, "reportCardUnCollect")
        reportData.let {
            it.motion = 3
            val json = Gson().toJson(it) ?: ""
            get<ReportApi>().report(cardEventId, json)
            reportCardClickData(it, "2")
        }
    }

    /**
     * banner点击
     * @param jsonString
     */
    fun reportClickBanner(jsonString: String) {
        VaLog.d(TAG, "reportClickBanner:544")
        // The caller's JSON string is passed on unchanged.
        get<ReportApi>().report(544, jsonString)
        // A new ExitOperationReporter is created on each call and sends event 566 with exit type
        // 2.
        ExitOperationReporter().reportExitUserModule(2)
    }

    /**
     * 卡片点击组装预置点数据
     */
    fun reportCardClickData(reportData: ReportData, clickType: String) {
        // Sends code "3" for "celiaSuggestion", "5" for "HotPark" and "1" for any other ability,
        // always with page "HomeFragment".
        when (reportData.ability) {
            "celiaSuggestion" -> {
                CommonReporter
                    .reportClick(
                        reportData, clickType,
                        "3",
                        "HomeFragment"
                    )
            }
            "HotPark" -> {
                CommonReporter
                    .reportClick(
                        reportData, clickType,
                        "5",
                        "HomeFragment"
                    )
            }
            else -> {
                CommonReporter
                    .reportClick(
                        reportData, clickType,
                        "1",
                        "HomeFragment"
                    )
            }
        }
    }

    /**
     * 场景胶囊点击上报
     */
    fun reportHotParkClickCapsule(reportData: ReportData) {
        VaLog.d(TAG, "reportHotParkCLickCapsule")
        // Motion is left as it is, so a 0 motion is sent unchanged and becomes click type "0".
        val json = Gson().toJson(reportData) ?: ""
        get<ReportApi>().report(capsuleEventId, json)
        reportCardClickData(reportData, reportData.motion.toString())
    }

    /**
     * IP卡片点击
     */
    fun reportIpCardClick(reportData: ReportData) {
        VaLog.d(TAG, "reportIpCardClick")
        reportData.let {
            // Applies the same default of 2 as reportCardClick.
            if (it.motion == 0) {
                it.motion = 2
            }
            val json = Gson().toJson(it) ?: ""
            get<ReportApi>().report(cardEventId, json)
            reportCardClickData(it, it.motion.toString())
        }
    }

    /**
     * banner展示
     * @param jsonString
     */
    fun reportShowBanner(jsonString: String) {
        VaLog.d(TAG, "reportShowBanner:544")
        // Uses the same event 544 as the banner click but sends no exit report.
        get<ReportApi>().report(544, jsonString)
    }

    fun reportBubbleData(type: String) {
        // Built as a raw JsonObject rather than a serialized ReportData.
        val bubbleData = JsonObject().apply {
            addProperty("type", type)
            addProperty("reportSession", ReportUtil.getSession())
        }
        // Payload holds only type and the ReportUtil.getSession() value at call time.
        get<ReportApi>().report(620, bubbleData.toString())
    }

    companion object {
        private const val TAG = "CardClickReporter"
    }
}
