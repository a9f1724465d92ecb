/*
 * Room entity for one game recommendation row in the game_app table, which also builds the
 * analytics report records for that row. Extra server fields live in the additions map, and the
 * getters pull string values out of it, falling back to an empty string. The report methods use
 * the column id and ext info from that map. Identity is the id alone, so equality and hashing
 * ignore every other field.
 */
package com.huawei.vassistant.fusion.repository.data.gameapp

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

import java.util.Objects

/**
 * 游戏详情实体
 *
 */
@Entity(tableName = "game_app")
data class GameAppInfo(
    @PrimaryKey
    val id: String,
    val contentId: String,
    val tabTitle: String,
    val fromName: String,
    val fromPkg: String,
    val packageName: String,
    val appName: String,
    val description: String,
    val developerName: String,
    val versionName: String,
    val icon: String,
    val secCategory: String,
    val thirdCategory: String,
    val size: Long,
    val downloads: String, //文字形式的下载量
    val downloadDesc: String,
    val detailId: String,
    val partnerId: String,
    val standBy: String = "",
    /**
     * 所有新增字段
     */
    @ColumnInfo(name = "additions")
    val additions: Map<*, *> = mutableMapOf<Any?, Any?>()
) : BasicReportDataCreator() {
    /**
     * Keys into additions that the ability and deeplink getters below read from.
     */
    companion object {
        private const val TAG: String = "MusicChartInfo"
        const val ABILITY_ID = "abilityId"
        const val COLUMN_CLICK_DEEPLINK = "COLUMN_CLICK_DEEPLINK"
        const val COLUMN_GUIDE_DEEPLINK = "COLUMN_GUIDE_DEEPLINK"
        const val COLUMN_GUIDE_PACKAGE = "COLUMN_DEEPLINK_PKG"
    }

    /**
     * 是否为下载类游戏（detailId 与 partnerId 均不为空）
     */
    fun isDownloadGame(): Boolean {
        // Both fields must be non-empty: a detailId of "D1" with a partnerId of "" gives false.
        return detailId.isNotEmpty() && partnerId.isNotEmpty()
    }

    /**
     * Returns a single ReportData for the row, using contentId both as the content identifier and
     * as abilityId, tabTitle as the title, and the current time as the timestamp, so two calls
     * give different timestamps.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                "serviceRecommend",
                "gameApp",
                contentId,
                tabTitle,
                "",
                2,
                0,
                0,
                getColumnExtInfo(),
                System.currentTimeMillis(),
                abilityId = contentId,
                columnId = getColumnId()
            )
        )
    }

    /**
     * Looks up the column rank in CommonReportCache by ext info and column id, writes it with the
     * tab title as JSON into the context info of the object from initClickReportData, then returns
     * the base class result.
     */
    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        val contextInfo = initContextInfo()
        val data = initClickReportData()
        contextInfo.addProperty("columnIndex", CommonReportCache.getColumnRank(getColumnExtInfo(), getColumnId()))
        contextInfo.addProperty("tabCardName", tabTitle)
        data.contextInfo = contextInfo.toJson2()
        return super.createClickReportData(clickType, viewId)
    }

    /**
     * Follows the same steps as the click path but leaves tabTitle out of the context info.
     */
    override fun createShowReportData(): List<BasicShowReportData> {
        val contextInfo = initContextInfo()
        val data = initShowReportData()
        contextInfo.addProperty("columnIndex", CommonReportCache.getColumnRank(getColumnExtInfo(), getColumnId()))
        data.contextInfo = contextInfo.toJson2()
        return super.createShowReportData()
    }

    /**
     * Hashes only id so it stays consistent with equals, which also compares only id.
     */
    override fun hashCode(): Int {
        return Objects.hash(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A null argument also returns false here, because null?.javaClass is null and so differs
        // from the class.
        if (other?.javaClass != GameAppInfo::class.java) {
            return false
        }
        (other as GameAppInfo).let {
            if (this.id == it.id) return true
        }
        return false
    }

    /**
     * Returns the String stored under abilityId, and an empty string for a missing key, a null or
     * a non-String value such as the number 5. The other additions getters follow the same rule.
     */
    fun getAbilityId(): String {
        return when (val abilityId = additions[ABILITY_ID]) {
            is String -> abilityId
            else -> ""
        }
    }

    override fun getColumnExtInfo(): String {
        return when (val extInfo = additions["extInfo"]) {
            is String -> extInfo
            else -> ""
        }
    }

    fun getColumnId(): String {
        return when (val id = additions["columnId"]) {
            is String -> id
            else -> ""
        }
    }

    /**
     * 跳订阅拉起应用的deeplink
     */
    fun getClickDeepLink(): String {
        return when (val deepLink = additions[COLUMN_CLICK_DEEPLINK]) {
            is String -> deepLink
            else -> ""
        }
    }

    /**
     * 拉起路由跳订阅的deeplink
     */
    fun getGuideDeepLink(): String {
        return when (val deepLink = additions[COLUMN_GUIDE_DEEPLINK]) {
            is String -> deepLink
            else -> ""
        }
    }

    /**
     * 拉起路由跳订阅的包名
     */
    fun getGuidePackage(): String {
        return when (val pkg = additions[COLUMN_GUIDE_PACKAGE]) {
            is String -> pkg
            else -> ""
        }
    }
}
