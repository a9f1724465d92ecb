/*
 * Tracks which items of a vertically scrolling list are on screen and reports each change in their
 * visibility. init stores the item creators along with a parallel list of showing flags. Each
 * range update compares the new visible positions with those flags, and for every index that
 * flipped, doReportVisibleChange sends that item's data through ReportApi and CommonReporter and
 * tells the creator it was shown or hidden. Subclasses supply the event id and may suppress hide
 * reports. onColumnShow and onColumnHide separately record exposure of the whole column between a
 * show and the following hide.
 */
package com.huawei.operationapi.reportapi

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.service.api.userdecision.UserDecisionService
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 上下滚动的列表可见性变化 上报
 *
 */
abstract class VisibleChangeReporter() : KoinComponent {
    companion object {
        private const val TAG = "VisibleChangeReporter"
    }

    /**
     * Creators indexed by list position; currentShowingStatus keeps one flag per entry at the same
     * index, and if the two sizes differ, range updates are skipped.
     */
    var dataList: List<ReportDataCreator> = listOf()
    var currentShowingStatus: MutableList<Boolean> = ArrayList()
    /**
     * Column exposure record, created by onColumnShow, then reported and set back to null by
     * onColumnHide.
     */
    var columnShowData: BasicShowReportData? = null

    abstract fun getEventId(): Int

    /**
     * 是否允许上报卡片变为不可见
     */
    open fun isInVisibleCanReport(): Boolean {
        return true
    }

    /**
     * Every item the creator returns gets both cardPosition and position set to the list index.
     */
    private fun createBasicData(dataCreator: ReportDataCreator, position: Int): List<ReportData> {
        val baseData = dataCreator.createBaseReportData()
        baseData.forEach {
            it.cardPosition = position
            it.position = position
        }
        return baseData
    }

    private fun getShowTime(isCurrentShow: Boolean): String {
        return if (isCurrentShow) "1" else "2" // 1、卡片/头部卡片展示；2、卡片/头部卡片消失
    }

    private fun getShowType(isCurrentShow: Boolean, isFromScroll: Boolean): String {
        return if (isCurrentShow) {
            if (isFromScroll) {
                "2"  // 2、卡片从屏幕外滚动至屏幕内
            } else {
                "1" // 1、卡片直接出现在屏幕
            }
        } else {
            if (isFromScroll) {
                "3" // 3、卡片滚动至屏幕外
            } else {
                "4" // 4、卡片非滚动消失
            }
        }
    }

    open fun doReportVisibleChange(creator: ReportDataCreator, isCurrentShow: Boolean, position: Int, isFromScroll: Boolean) {
        val baseReportDataList = createBasicData(creator, position)
        val showTypeCode = ReportConstants.getShowTypeCode(isCurrentShow, isFromScroll)
        baseReportDataList.forEach {
            // Hide events are dropped when isInVisibleCanReport returns false, while show events
            // always pass. The block runs once per item, so an empty item list sends nothing and
            // calls neither onShow nor onHide.
            if (!(!isCurrentShow && !isInVisibleCanReport())) {
                it.type = showTypeCode
                val json = Gson().toJson(it) ?: ""
                get<ReportApi>().report(getEventId(), json)
                val showType = getShowType(isCurrentShow, isFromScroll)
                val showTime = getShowTime(isCurrentShow)
                // Items whose ability is celiaSuggestion are reported with "3" as the second
                // argument, and all others with "1".
                if ("celiaSuggestion" == it.ability) {
                    CommonReporter.reportShow(it, "3", showType, showTime, "HomeFragment")
                } else {
                    CommonReporter.reportShow(it, "1", showType, showTime, "HomeFragment")
                }
                // "1" and "2" are the two shown cases from getShowType. On a hide, any records
                // returned by createShowReportData are also sent through reportBasicShow.
                if (showType == "1" || showType == "2") {
                    creator.onShow()
                } else {
                    creator.onHide()
                    creator.createShowReportData()?.forEach {
                        CommonReporter.reportBasicShow(it)
                    }
                }
            }
        }
    }

    fun init(reportDataCreatorList: List<ReportDataCreator>) {
        // A first call or a change in item count resets every flag to false, so all items are
        // treated as not shown until the next range update.
        if (dataList.isEmpty() || (dataList.size != reportDataCreatorList.size)) {
            currentShowingStatus = reportDataCreatorList.map { false }.toMutableList()
            dataList = reportDataCreatorList
        } else if (dataList == reportDataCreatorList) {
            return
        } else if (dataList.size == reportDataCreatorList.size) { //卡片数量不变，只是内容刷新
            val arrayList = ArrayList<ReportDataCreator>()
            for (index in 0 until dataList.size) {
                if (dataList.get(index) == reportDataCreatorList.get(index)) {
                    arrayList.add(dataList.get(index))
                } else {
                    arrayList.add(reportDataCreatorList.get(index))
                }
            }
            dataList = arrayList
        }
    }

    /**
     * 通知当前可见范围变化
     */
    open fun notifyUpdateShowingReportData(left: Int, right: Int, isFromScroll: Boolean) {
        VaLog.d(TAG, "updateShowingReportData: $left $right $isFromScroll")
        // The range is inclusive: for example, left 2 and right 4 mark indices 2, 3 and 4 as
        // visible and every other index as hidden.
        notifyUpdateShowingReportData(isFromScroll) { position -> position in left..right }
    }

    fun notifyUpdateShowingReportData(isFromScroll: Boolean, check: (position: Int) -> Boolean) {
        val dataCreatorList = dataList
        // This is the same list object as currentShowingStatus, so the write below updates the
        // stored flags in place.
        val lastShowingStatus = currentShowingStatus
        if (dataCreatorList.size != lastShowingStatus.size) {
            VaLog.d(TAG, "size not equal, ignore")
            return
        }
        for (i in dataCreatorList.indices) {
            val dataCreator = dataCreatorList[i]
            val lastShow = lastShowingStatus[i]
            val isCurrentShow = check(i)
            if (ReportUtil.isVisibleChanged(isCurrentShow, lastShow)) {
                doReportVisibleChange(dataCreator, isCurrentShow, i, isFromScroll)
            }
            // The flag is stored whether or not a report was sent, so the next call compares
            // against this state.
            lastShowingStatus[i] = isCurrentShow
        }
    }

    /**
     * 展示全部内容 是否所有卡片都在一屏展示
     */
    fun notifyContentAllShowReportData() {
        VaLog.d(TAG, "notifyContentAllShowReportData")
        // Reads index 0, so dataList must not be empty; only the first creator's items are
        // reported, with show type "5".
        val reportDataList = createBasicData(dataList[0], 0)
        reportDataList.forEach {
            CommonReporter.reportShow(it, "1", "5", getShowTime(true), "HomeFragment")
        }
    }

    fun onColumnShow(view: View, extInfo: String, pageName: String, pageTitle: String) {
        // A record still pending from an earlier show is reused, so maxExposures builds up across
        // repeated show calls.
        val reportData = columnShowData ?: BasicShowReportData()
        columnShowData = reportData
        reportData.columnName = extInfo
        reportData.viewId = "Column_" + AppUtil.getViewId(view)
        reportData.pageName = pageName
        reportData.pageTitle = pageTitle
        reportData.reportSession = ReportUtil.getSessionByTag(pageName)
        reportData.startTs = System.currentTimeMillis()
        val viewShowStatus = ReportUtil.visiblePercent(view)
        // Keeps the highest visible percentage seen; for example, 40 followed by 70 stores 70.
        columnShowData?.maxExposures = viewShowStatus.coerceAtLeast(columnShowData?.maxExposures ?: 0)
        dataList.forEach { it.onShow() }
    }

    fun onColumnHide(view: View) {
        columnShowData?.let {
            val viewShowStatus = ReportUtil.visiblePercent(view)
            it.maxExposures = viewShowStatus.coerceAtLeast(it.maxExposures)
            it.endTs = System.currentTimeMillis()
            if (dataList.isNotEmpty()) {
                // contextInfo comes from the first creator's first item: its ability and columnId
                // look up the column rank, and the UserDecisionService rule id goes under
                // operInfo.
                if (dataList[0].createBaseReportData().isNotEmpty()) {
                    val ability = dataList[0].createBaseReportData()[0].ability ?: ""
                    val columnId = dataList[0].createBaseReportData()[0].columnId ?: ""
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("columnIndex", CommonReportCache.getColumnRank(ability, columnId))
                    val operJson = JsonObject()
                    operJson.addProperty("ruleId", VoiceRouter.getService(UserDecisionService::class.java).getRuleId())
                    jsonObject.add("operInfo", operJson)
                    it.contextInfo = Gson().toJson(jsonObject)
                }
            }
            CommonReporter.reportBasicShow(it)
            // Clearing the record makes the next onColumnShow start a fresh exposure.
            columnShowData = null
        }
    }
}
