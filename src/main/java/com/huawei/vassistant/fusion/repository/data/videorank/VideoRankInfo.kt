/*
 * Represents one video ranking entry, stored as a row of the video_ranking table, and builds the
 * report payloads for it. The base report is a single ReportData item keyed by contentId and
 * titled by hotName. Click and show reports first write a JSON context onto the inherited report
 * bean and then delegate to the superclass; that context adds the column's rank, looked up in
 * CommonReportCache by columnId. The hash leaves out the generated id.
 */
package com.huawei.vassistant.fusion.repository.data.videorank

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
 * 视频排行榜信息
 *
 * @param contentId 内容id
 * @param hotName 热点名字，排名对应的名字
 * @param vodId vodId
 * @param hotId 排行榜id
 * @param videoType 视频类型
 * @param verticalPicUrl 视频竖图url
 * @param titlePicUrl 视频横图url
 * @param playUrl 播放链接
 * @param hotVideoRankLink 更多跳转链接
 * @param columnId 对应服务的id
 * @param extInfo 扩展信息
 */
@Entity(tableName = "video_ranking")
data class VideoRankInfo(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val contentId: String,
    val hotName: String,
    val vodId: String,
    val hotId: String,
    val videoType: Int,
    val verticalPicUrl: String,
    val titlePicUrl: String,
    val playUrl: String,
    val hotVideoRankLink: String,
    val columnId: String = "", //服务的id，不一定有
    val extInfo: String = "", // 扩展信息
) : BasicReportDataCreator() {

    /**
     * Hands extInfo, the extension string the converter copies from its additions, to the base
     * report creator.
     */
    override fun getColumnExtInfo() = extInfo

    /**
     * Builds a fresh one-item list on each call, so time is the moment of the call, not when the
     * row was stored. Tag and columnId are empty strings when the card supplied none.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                module = "serviceRecommend",
                ability = "videoRank",
                kind = 2,
                itemId = contentId,
                title = hotName,
                content = "",
                flag = "0",
                count = 0,
                time = System.currentTimeMillis(),
                tag = extInfo,
                hotName = hotName,
                contentId = contentId,
                columnId = columnId,
            )
        )
    }

    /**
     * Context info is set on the shared clickReportData before the superclass builds the click
     * list, so each call replaces the context left by the previous one.
     */
    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        val bean = initContextInfo()
        // The rank is looked up with an empty first argument, so only columnId selects it.
        bean.addProperty("columnIndex", CommonReportCache.getColumnRank("", columnId))
        clickReportData.contextInfo = Gson().toJson(bean)
        return super.createClickReportData(clickType, viewId)
    }

    /**
     * Works like the click path, but writes the context onto showReportData.
     */
    override fun createShowReportData(): List<BasicShowReportData> {
        val bean = initContextInfo()
        bean.addProperty("columnIndex", CommonReportCache.getColumnRank("", columnId))
        showReportData.contextInfo = Gson().toJson(bean)
        return super.createShowReportData()
    }

    // id 不参与哈希计算
    override fun hashCode(): Int {
        return Objects.hash(contentId, hotName, vodId, hotId, videoType, verticalPicUrl, titlePicUrl, playUrl,
            hotVideoRankLink, columnId, extInfo)
    }
}
