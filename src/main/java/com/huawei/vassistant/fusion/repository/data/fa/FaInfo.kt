/*
 * Stores a recommended service card as a row of the Room table "fa" and turns it into report
 * records. The base report packs contentId, columnId and extInfo into a single ReportData stamped
 * with the current time. Click and show reports both start from initContextInfo and add the card's
 * column rank from CommonReportCache. They then write that JSON as the contextInfo of the
 * inherited report object before handing off to the superclass builder.
 */
package com.huawei.vassistant.fusion.repository.data.fa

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

/**
 * Fa信息数据类
 */
@Entity(tableName = "fa")
data class FaInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0,
    // 卡片内容id
    val contentId: String,
    // 元服务能力 ID
    val abilityId: String,
    // 元服务能力名称
    val abilityName: String,
    // 元服务包名
    val packageName: String,
    // 元服务应用类型
    val serviceName: String,
    // 元服务应用module名称
    val moduleName: String,
    // 版本名称
    val version: String,
    // 版本号
    val versionCode: String,
    // 名称
    val name: String,
    // 设备维度
    val dimension: String,
    // 卡片截图图片url
    val snapshotUrl: String,
    // 推荐列内的最大高度
    val maxHeight: Int,
    // 元服务实际高度
    val height: Int,
    // 元服务实际宽度
    val width: Int,
    // 面积
    val area: Int,
    // 是否有底部边距
    var hasBottomMargin: Boolean = false,
    // 所属于的列ID
    val columnId: String = "",
    // 扩展信息
    val extInfo: String = ""
) : BasicReportDataCreator() {
    /**
     * Hands the raw extInfo string to the base class as the column's extra info. It is empty
     * unless set at construction.
     */
    override fun getColumnExtInfo(): String {
        return extInfo
    }

    /**
     * Each call builds one fresh record, so its timestamp is the time of the call, not of
     * creation.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(ReportData(
            "serviceRecommend",
            "Fa",
            contentId,
            null,
            "",
            2,
            0,
            0,
            extInfo,
            System.currentTimeMillis(),
            contentId = contentId,
            columnId = columnId
        ))
    }

    override fun createClickReportData(
        clickType: String,
        viewId: String
    ): List<BasicClickReportData> {
        val contextJson = initContextInfo()
        // The rank is looked up with an empty first key and this card's columnId, which defaults
        // to an empty string.
        contextJson.addProperty(
            "columnIndex",
            CommonReportCache.getColumnRank("", columnId)
        )
        // Set first so the value is already in place when the superclass method runs.
        clickReportData.contextInfo = Gson().toJson(contextJson)
        return super.createClickReportData(clickType, viewId)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        val contextJson = initContextInfo()
        contextJson.addProperty(
            "columnIndex",
            CommonReportCache.getColumnRank("", columnId)
        )
        // Same order as for clicks: contextInfo is filled before the superclass builds the show
        // list.
        showReportData.contextInfo = Gson().toJson(contextJson)
        return super.createShowReportData()
    }
}
