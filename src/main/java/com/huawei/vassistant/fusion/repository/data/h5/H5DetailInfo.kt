/*
 * Stores one H5 banner entry as a row of the Room table h5_detail_banner and builds the reporting
 * payloads for it. The ReportData built for it carries contentId, and each click or show payload
 * gets a JSON copy of the context info before the superclass builds the list. Equality and hashing
 * use only the displayed fields, so rows that differ only in id or ids compare equal.
 */
package com.huawei.vassistant.fusion.repository.data.h5

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.Gson
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData

import java.util.Objects

@Entity(tableName = "h5_detail_banner")
data class H5DetailInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var h5DetailId: Long = 0,
    var pageId: String = "",
    var columnId: String = "",
    var columnName: String = "",
    var bannerId: String = "",
    var contentId: String = "",
    var imageUrl: String = "",
    var webUrl: String = ""
) : BasicReportDataCreator() {

    /**
     * A single-entry list whose contentId fills both the id slot and dstId, timestamped when this
     * method is called.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                "wonderfulRecommend",
                "h5",
                contentId,
                "",
                "",
                4,
                0,
                0,
                "",
                System.currentTimeMillis(),
                dstId = contentId
            )
        )
    }

    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        // initContextInfo() is serialized with a new Gson and stored on clickReportData before
        // super.createClickReportData runs.
        initContextInfo().apply {
            clickReportData.contextInfo = Gson().toJson(this)
        }
        return super.createClickReportData(clickType, viewId)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        // Same sequence as for clicks, but the JSON goes to showReportData.
        initContextInfo().apply {
            showReportData.contextInfo = Gson().toJson(this)
        }
        return super.createShowReportData()
    }

    /**
     * h5DetailId, pageId, bannerId and contentId are ignored, so two rows with different ids but
     * the same column name, image and link are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as H5DetailInfo
        return columnName == other.columnName &&
            imageUrl == other.imageUrl &&
            webUrl == other.webUrl
    }

    /**
     * Hashes the same three fields equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(columnName, imageUrl, webUrl)
    }

    override fun getColumnExtInfo(): String {
        return "Banner"
    }
}
