/*
 * Stores one IP collection cover as a Room row in the ip_content table and turns it into reporting
 * payloads. The converter fills the string fields and the additions map, and getCommercialTypes
 * and getSource read typed values back out of additions. Each report builder starts from
 * initContextInfo and adds the column rank from CommonReportCache and an ipInfo object carrying
 * the IP name. It then stores the JSON in the inherited click or show data and hands off to the
 * base class. Equality and hashing use only five display fields, so the generated id and the
 * longer content strings never affect them.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import java.util.Objects

/**
 * IP集合封面数据
 */
@Entity(tableName = "ip_content")
data class IpContentInfo(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var ipContentId: Long = 0L,
    val nickname: String,
    val desc: String,
    val iconUrl: String,
    val requestWord: String,
    val ipDynamicContent: String,
    val videoList: String,
    val contentId: String = "",
    val columnId: String,
    val extInfo: String,
    val name: String,
    val messageColor: String,
    @ColumnInfo(name = "additions")
    val additions: Map<*, *> = mutableMapOf<Any, Any>()
) : BasicReportDataCreator(){

    companion object {
        private const val TAG = "IpContentInfo"

        /**
         * These are keys into additions. The converter writes all four, and this class reads back
         * commercialType and source.
         */
        const val COMMERCIAL_TYPE = "commercialType"

        const val PLAYER_LOADING_IMAGE = "playerLoadingImage"

        const val PLAYER_PROGRESS_BAR_IMAGE = "playerProgressbarImage"

        const val SOURCE = "source"
    }

    private fun getCommercialTypes(): String {
        // Yields the value only when it is a non-empty String. A missing key, a non-string such as
        // the Int 3, or "" all give "".
        return if (additions[COMMERCIAL_TYPE] is String && !TextUtils.isEmpty((additions[COMMERCIAL_TYPE]) as String?)) {
            additions[COMMERCIAL_TYPE] as String
        } else {
            ""
        }
    }

    fun getSource(): String {
        return if (additions[SOURCE] is String && !TextUtils.isEmpty((additions[SOURCE]) as String?)) {
            additions[SOURCE] as String
        } else {
            ""
        }
    }

    override fun getColumnExtInfo(): String {
        return extInfo
    }

    /**
     * Builds a single base record with content type IpContent, the commercial type from additions
     * as its primary type, and the current time as timestamp.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                "wonderfulRecommend",
                "IpContent",
                contentId,
                nickname,
                name,
                4,
                0,
                0,
                extInfo,
                System.currentTimeMillis(),
                sceneInstanceId = contentId,
                columnId = columnId,
                contentPrimaryType = getCommercialTypes()
            )
        )
    }

    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        // Works on a deep copy, so the added columnIndex and ipInfo stay out of the object
        // initContextInfo returned.
        val contextInfo = initContextInfo().deepCopy()
        contextInfo.addProperty(
            "columnIndex", CommonReportCache.getColumnRank(
                "IpContent", columnId
            )
        )
        JsonObject().apply {
            addProperty("ipName", name)
        }.let {
            contextInfo.add("ipInfo", it)
        }
        // The base click builder is called right after this, so the field must be set before the
        // super call.
        clickReportData.contextInfo = Gson().toJson(contextInfo)
        return super.createClickReportData(clickType, viewId)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        val contextInfo = initContextInfo()
        // Reuses an existing operInfo object and keeps its properties, and otherwise starts a new
        // one. A non-object value under that key is replaced.
        val operInfo = if (contextInfo.get("operInfo")?.isJsonObject == true) {
            contextInfo.get("operInfo").asJsonObject
        } else {
            JsonObject()
        }
        operInfo.addProperty("operateContentId", contentId)
        // colType is the display type CommonReportCache derives from extInfo.
        operInfo.addProperty("colType", CommonReportCache.getDisplayType(extInfo))
        val ipInfo = JsonObject()
        ipInfo.addProperty("ipName", name)
        contextInfo.add("operInfo", operInfo)
        contextInfo.add("ipInfo", ipInfo)
        contextInfo.addProperty(
            "columnIndex", CommonReportCache.getColumnRank(
                "IpContent", columnId
            )
        )
        showReportData.contextInfo = Gson().toJson(contextInfo)
        return super.createShowReportData()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so an instance of a subclass never equals this one.
        if (other?.javaClass != IpContentInfo::class.java) return false

        other as IpContentInfo
        // Only these five fields are compared, so rows that differ in desc, videoList, additions
        // or ipContentId are still equal. hashCode hashes the same five to stay consistent.
        if (nickname != other.nickname) return false
        if (iconUrl != other.iconUrl) return false
        if (contentId != other.contentId) return false
        if (columnId != other.columnId) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(nickname, iconUrl, contentId, columnId, name)
    }

    override fun toString(): String {
        return "IpContentInfo(ipContentId=$ipContentId, nickname=$nickname, desc=$desc, iconUrl=$iconUrl, " +
                "requestWord=$requestWord, ipDynamicContent=$ipDynamicContent, videoList=$videoList, " +
                "contentId=$contentId, columnId=$columnId, extInfo=$extInfo, name=$name, messageColor=$messageColor," +
                " additions=$additions)"
    }

    override fun createClickReportData(clickType: String, dataMap: HashMap<String, String>): List<BasicClickReportData> {
        // Unlike the viewId overload, columnIndex and ipInfo are written straight into the
        // initContextInfo result without a deep copy.
        val contextInfo = initContextInfo()
        contextInfo.addProperty(
            "columnIndex", CommonReportCache.getColumnRank(
                "IpContent", columnId
            )
        )
        JsonObject().apply {
            addProperty("ipName", name)
            // videoId is taken from dataMap, or "" when the key is absent.
            addProperty("videoId", dataMap.getOrDefault("videoId", ""))
        }.let {
            contextInfo.add("ipInfo", it)
        }
        clickReportData.contextInfo = Gson().toJson(contextInfo)
        // The view id also comes from dataMap and defaults to "".
        return super.createClickReportData(clickType, dataMap.getOrDefault("viewId", "").toString())
    }
}
