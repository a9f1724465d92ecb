/*
 * Defines the Room row stored in table hot_app for one recommended app, and supplies the reporting
 * hooks that BasicReportDataCreator asks for. The id is generated by Room, while every other value
 * comes from the converter. Equality and hashing look only at packageName, so two rows with
 * different ids but the same package compare equal. The show and click report builders add a
 * columnIndex to the context info, looked up from CommonReportCache by extInfo and columnId,
 * before delegating to the base class.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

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
 * 重磅应用实体类
 *
 */
@Entity(tableName = "hot_app")
data class HotAppInfo(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var ipHotAppId: Long = 0,
        val appName: String,
        val icon: String,
        val packageName: String,
        val clickDeepLink: String,
        val detailId: String,
        val partnerId: String,
        val showUrl: String,
        val clickUrl: String,
        val contentId:String ="",
        val columnId: String,
        val extInfo: String,
        val commercialType: String,
        var appStatus: String,
        var progress: Int = 0,
        @ColumnInfo(name = "additions")
        val additions: Map<*, *> = mutableMapOf<Any, Any>()
): BasicReportDataCreator() {

        companion object {
                private const val TAG = "HotAppInfo"
                private const val REPORT_TAG_PPS = "5"
        }

        // Equality and hash are based on the package name only
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Comparing exact classes means an instance of a subclass is never equal to a
                // plain HotAppInfo, even with the same package.
                if (javaClass != other?.javaClass) return false

                other as HotAppInfo

                if (packageName != other.packageName) return false

                return true
        }

        override fun hashCode(): Int {
                // Hashes the same single field that equals compares, so equal instances always
                // share a hash code in sets and maps.
                return Objects.hash(packageName)
        }

        override fun getColumnExtInfo(): String {
                return extInfo
        }

        override fun createBaseReportData(): List<ReportData> {
                // Builds exactly one ReportData whose identifying field and contentId both carry
                // contentId; the timestamp is read at call time, so each call stamps a fresh time.
                return listOf(ReportData(
                    "wonderfulRecommend",
                    "HotApp",
                    contentId,
                    null,
                    null,
                    4,
                    0,
                    0,
                    extInfo,
                    System.currentTimeMillis(),
                    contentId = contentId,
                    columnId = columnId
                ))
        }

    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        val contextInfo = initContextInfo()
        contextInfo.addProperty("columnIndex", CommonReportCache.getColumnRank(extInfo, columnId))
        // The serialized context is stored in the inherited clickReportData before super is
        // called, so it is already in place when the base implementation builds its list.
        clickReportData.contextInfo = Gson().toJson(contextInfo)
        return super.createClickReportData(clickType, viewId)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        val contextInfo = initContextInfo()
        contextInfo.addProperty("columnIndex", CommonReportCache.getColumnRank(extInfo, columnId))
        // Same sequence as the click path: the context with columnIndex is written into
        // showReportData first, then the base builder runs.
        showReportData.contextInfo = Gson().toJson(contextInfo)
        return super.createShowReportData()
    }

}
