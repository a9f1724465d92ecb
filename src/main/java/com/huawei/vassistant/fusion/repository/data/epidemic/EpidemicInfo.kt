/*
 * Room entity for one epidemic card that also builds the show, click and base report payloads. The
 * show and click methods fill the clickReportData and showReportData fields inherited from
 * BasicReportDataCreator. They add this column's rank from CommonReportCache to the context JSON
 * and then delegate to the superclass. Equality uses only contentId, columnId and cardData.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.Gson
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

import java.util.Objects

/**
 * Title : EpidemicInfo
 */
@Entity(tableName = "epidemic_model")
data class EpidemicInfo(
    val title: String,
    val contentId: String,
    val columnId: String,
    val cardData: String,
    val extInfo: String,
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Long = 0
) : BasicReportDataCreator() {
    override fun getColumnExtInfo(): String {
        return extInfo
    }
    override fun createClickReportData(
        clickType: String,
        viewId: String
    ): List<BasicClickReportData> {
        // The rank is looked up by the key "EpidemicInfo" plus this row's columnId. The fields are
        // set before the super call, which returns the list.
        clickReportData.contextInfo = Gson().toJson(super.initContextInfo()?.also {
            it.addProperty(
                "columnIndex",
                CommonReportCache.getColumnRank("EpidemicInfo", columnId)
            )
        })
        clickReportData.clickType = clickType
        clickReportData.ts = System.currentTimeMillis().toString()
        return super.createClickReportData(clickType, viewId)
    }

    /**
     * The timestamp is taken at call time, and extInfo is passed in two argument positions.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(ReportData(
            "wonderfulRecommend",
            "epidemic",
            null,
            extInfo,
            null,
            4,
            0,
            0,
            extInfo,
            System.currentTimeMillis(),
            contentId = contentId,
            columnId = columnId))
    }
    override fun createShowReportData(): List<BasicShowReportData> {
        showReportData.contextInfo = Gson().toJson(super.initContextInfo()?.also {
            it.addProperty(
                "columnIndex",
                CommonReportCache.getColumnRank("EpidemicInfo", columnId)
            )
        })
        return super.createShowReportData()
    }
    /**
     * An exact class match is required, so subclasses are never equal. title, extInfo and id are
     * ignored, so an unsaved copy with id 0 equals a stored row with the same content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other?.javaClass != EpidemicInfo::class.java) {
            return false
        } else {
            val epidemicInfo = other as EpidemicInfo
            if (contentId != epidemicInfo.contentId) {
                return false
            }
            if (columnId != epidemicInfo.columnId) {
                return false
            }
            if (cardData != epidemicInfo.cardData) {
                return false
            }
            return true
        }
    }

    /**
     * Hashes the same three fields that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        return Objects.hash(contentId, columnId, cardData)
    }
}
