/*
 * Defines the radio group-type keys and RadioData, a radio item that also builds its own analytics
 * reports. The create methods read the mutable body fields, so isPlaying, extInfo, columnId and
 * contentId should be set before reporting. The click and show builders fill the inherited
 * clickReportData or showReportData first and then return the superclass result.
 */
package com.huawei.vassistant.fusion.repository.data.radio

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

const val RADIO_MUSIC_FM = "musicFm"
const val RADIO_VOICE_FM = "voiceFm"
const val RADIO_NEWS_FM = "newsFm"
const val RADIO_SLEEP_MUSIC = "sleepMusicFm";

/**
 * Identity rests only on title, url and groupType. The mutable body fields are ignored, so a
 * playing copy and a stopped copy compare equal.
 */
data class RadioData(
    val title: String,
    val url: String,
    val groupType: String
) : BasicReportDataCreator() {
    var isPlaying: Boolean = false
    var photoUrl: String = ""
    var album: String = ""
    var artist: String = ""
    var duration: Long = 0
    var id = ""
    var columnId = ""
    var extInfo = ""
    var contentId = ""

    override fun getColumnExtInfo(): String {
        return "RadioFM"
    }

    /**
     * This builds a single base record in which extInfo serves as both extInfo and columnName, and
     * columnId becomes relatedID.
     */
    override fun createBaseReportData(): List<ReportData> {
        val reportData = ReportData(
            extInfo = extInfo,
            contentName = title,
            ts = System.currentTimeMillis(),
            columnName = extInfo,
            contentID = contentId,
            relatedID = columnId
        )
        return listOf(reportData)
    }

    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        val contextInfoJsonObject = initContextInfo()
        // columnIndex is whatever CommonReportCache returns for this extInfo and columnId pair.
        contextInfoJsonObject.addProperty("columnIndex", CommonReportCache.getColumnRank(extInfo, columnId))
        val radioFMInfo = JsonObject()
        // Both category values come from MemoryCache and default to an empty string when unset.
        val category = MemoryCache.get("cachedRadioCategory", "")
        val fmCategory = MemoryCache.get("cachedOrigRadioCategory", "")
        radioFMInfo.addProperty("radioCategory", category)
        radioFMInfo.addProperty("radioContent", title)
        radioFMInfo.addProperty("origRadioCategory", fmCategory)
        // playStatus is "1" while playing and "2" otherwise.
        radioFMInfo.addProperty("playStatus", if (isPlaying) "1" else "2")
        contextInfoJsonObject.add("radioFMInfo", radioFMInfo)

        clickReportData.let {
            it.pageName = "HomeFragment"
            it.pageTitle = ""
            // The session, page name and column name are fixed to HomeFragment and RadioFM
            // whatever the item.
            it.reportSession = ReportUtil.getSessionByTag("HomeFragment")
            it.contextInfo = Gson().toJson(contextInfoJsonObject)
            it.clickType = clickType
            it.ts = System.currentTimeMillis().toString()
            it.viewId = viewId
            it.columnName = "RadioFM"
        }
        return super.createClickReportData(clickType, viewId)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        val contextInfoJsonObject = initContextInfo()
        contextInfoJsonObject.addProperty("columnIndex", CommonReportCache.getColumnRank(extInfo, columnId))
        val id = JsonObject()
        // Show reports carry extInfo as radioCategory, while click reports use the cached category
        // instead.
        id.addProperty("radioCategory", extInfo)
        contextInfoJsonObject.add("radioFMInfo", id)
        showReportData.contextInfo = Gson().toJson(contextInfoJsonObject)
        return super.createShowReportData()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RadioData) return false

        if (title != other.title) return false
        if (url != other.url) return false
        if (groupType != other.groupType) return false

        return true
    }

    /**
     * This uses the usual 31-multiplier combination of the same three fields that equals compares,
     * which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + groupType.hashCode()
        return result
    }

}
