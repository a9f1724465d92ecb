/*
 * Holds one hot-search entry as a Room row in the "weibo" table and turns it into report payloads
 * for base, click and show reporting. The click and show paths both take the context info from
 * initContextInfo, add the column rank looked up from CommonReportCache by columnId, and store it
 * as JSON on the inherited report object before calling the base implementation. Equality and
 * hashing use only a subset of the fields.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import java.util.HashMap
import java.util.Objects

/**
 * dataBaseId defaults to 0, so Room assigns the key when the row is inserted.
 */
@Entity(tableName = "weibo")
data class WeiboInfo(
    val tabTitle: String,
    val fromName: String,
    val packageName: String,
    val title: String,
    val hotCount: Int,
    val flag: Int? = 0,
    val deepLink: String,
    val quickApp: String,
    val webUrl: String,
    val moreDeepLink: String,
    val moreQuickApp: String,
    val moreWebUrl: String,
    val needReceipt: Int,
    val abilityId: String,
    val actionId: String,
    val activityId: String,
    val receiptType: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "dataBaseId")
    var dataBaseId: Long = 0,
    val columnId: String,
    val extInfo: String = "",
    val contentId: String = ""
) : BasicReportDataCreator() {
    override fun getColumnExtInfo(): String = extInfo

    override fun createBaseReportData(): List<ReportData> {
        // Returns a single record; the timestamp is read on each call, so two calls give different
        // times.
        return listOf(
            ReportData(
                "wonderfulRecommend", "topSearch", "", title, "微博热搜", 4, 0, 0, extInfo,
                System.currentTimeMillis(), cmsId = contentId, columnId = columnId
            )
        )
    }

    override fun createClickReportData(clickType: String,
        dataMap: HashMap<String, String>): List<BasicClickReportData> {
        // The deep copy lets the property changes below, including the removal, happen without
        // altering the object initContextInfo returns.
        val copyContextInfo = initContextInfo().deepCopy()
        copyContextInfo.addProperty("columnIndex", CommonReportCache.getColumnRank("", columnId))
        // A dataMap without "hyperlinkType" reports an empty string.
        copyContextInfo.addProperty("hyperlinkType", dataMap.getOrDefault("hyperlinkType", ""))
        // A click on the "more_tv" view drops innerIndex, so it carries no position within the
        // column.
        if (dataMap.getOrDefault("viewId", "") == "more_tv") {
            copyContextInfo.remove("innerIndex")
        }
        clickReportData.contextInfo = copyContextInfo.toJson2()
        return super.createClickReportData(clickType, dataMap)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        val copyContextInfo = initContextInfo()
        copyContextInfo.addProperty("columnIndex", CommonReportCache.getColumnRank("", columnId))
        showReportData.contextInfo = copyContextInfo.toJson2()
        return super.createShowReportData()
    }

    /**
     * Only contentId, tabTitle, title, fromName, packageName, hotCount, flag and columnId are
     * compared, so rows that differ only in links, receipt fields, extInfo or dataBaseId are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WeiboInfo

        if (contentId != other.contentId) {
            return false
        }
        if (tabTitle != other.tabTitle) return false
        if (title != other.title) {
            return false
        }
        if (fromName != other.fromName) {
            return false
        }
        if (packageName != other.packageName) {
            return false
        }
        if (hotCount != other.hotCount) {
            return false
        }
        if (flag != other.flag) {
            return false
        }
        if (columnId != other.columnId) {
            return false
        }
        return true
    }

    /**
     * Hashes the same eight fields that equals compares, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        return Objects
            .hash(tabTitle,
                fromName,
                packageName,
                title,
                hotCount,
                flag,
                columnId,
                contentId)
    }
}
