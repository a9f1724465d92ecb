/*
 * Room entity for one row of the music_chart table. It holds one chart song's display fields and,
 * through BasicReportDataCreator, builds that song's report payloads. Song fields are plain
 * mutable properties. Item type, playlist JSON and the playlist more-link are read from the
 * additions map by the three constant keys, and each falls back to an empty string when its entry
 * is missing or not a String. The report overrides fill base and click data from contentId,
 * columnId and extInfo, and produce no show reports.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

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

@Entity(tableName = "music_chart")
data class MusicChartInfo(
    @ColumnInfo(name = "id")
    @PrimaryKey var id: Int? = 0
): BasicReportDataCreator() {
    companion object {
        /**
         * Keys under which the itemType, playListItemsJson and playListMoreLink getters look up
         * values in additions.
         */
        const val KEY_ITEM_TYPE = "itemType"
        const val KEY_PLAY_LIST_ITEMS_JSON = "playlistItemsJson"
        const val KEY_PLAY_LIST_MORE_LINK = "playlistItemsMoreLink"

        private const val TAG = "MusicChartInfo"
    }

    var songName: String? = ""
    var contentImageUrl: String? = ""
    var isVipSong: Boolean? = false
    var rankNumber: Int? = 0
    var artistName: String? = ""
    var playUrl: String? = ""
    var isPlaying: Boolean? = false
    var hotSongRankLink: String? = ""
    var leaderboardSummaryLink: String? = ""

    // 用于打点
    var contentId: String? = ""

    // 用于拼接打点的columnId字段
    var columnId: String? = ""

    // 用于打点的extInfo字段
    var extInfo: String? = ""

    /**
     * Untyped map of extra values; the getters cast entries with as?, so a value of the wrong type
     * yields an empty string instead of throwing.
     */
    @ColumnInfo(name = "additions")
    var additions: Map<*, *> = mutableMapOf<Any?, Any?>()

    val itemType: String
        get() = additions[KEY_ITEM_TYPE] as? String ?: ""

    val playListItemsJson: String
        get() = additions[KEY_PLAY_LIST_ITEMS_JSON] as? String ?: ""

    val playListMoreLink: String
        get() = additions[KEY_PLAY_LIST_MORE_LINK] as? String ?: ""

    /**
     * Hashes the same nine song fields that equals compares, keeping the two consistent; id,
     * contentId, columnId, extInfo and additions take part in neither.
     */
    override fun hashCode(): Int {
        return Objects.hash(
                songName,
                contentImageUrl,
                isVipSong,
                rankNumber,
                artistName,
                playUrl,
                isPlaying,
                hotSongRankLink,
                leaderboardSummaryLink)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes rather than using is, so an instance of a subclass never equals a
        // MusicChartInfo.
        if (javaClass != other?.javaClass) return false
        other as MusicChartInfo
        if (songName != other.songName) return false
        if (contentImageUrl != other.contentImageUrl) return false
        if (isVipSong != other.isVipSong) return false
        if (rankNumber != other.rankNumber) return false
        if (artistName != other.artistName) return false
        if (playUrl != other.playUrl) return false
        if (isPlaying != other.isPlaying) return false
        if (hotSongRankLink != other.hotSongRankLink) return false
        if (leaderboardSummaryLink != other.leaderboardSummaryLink) return false
        return true
    }

    override fun toString(): String {
        return "MusicChartInfo(id=$id)"
    }

    /**
     * A null extInfo is reported as an empty string.
     */
    override fun getColumnExtInfo(): String {
        return extInfo?: ""
    }

    /**
     * This card produces no show report entries.
     */
    override fun createShowReportData(): List<BasicShowReportData> {
        return emptyList()
    }

    /**
     * Builds a single ReportData stamped with the current time; extInfo goes into the constructor,
     * while contentId and columnId are set afterwards, with each null turned into an empty string.
     */
    override fun createBaseReportData(): List<ReportData> {
        val baseReportData =
            ReportData(
                "serviceRecommend",
                "musicChart",
                "",
                "MusicChart",
                "",
                2,
                0,
                0,
                extInfo ?: "",
                System.currentTimeMillis(),
            )
        baseReportData.contentId = contentId?: ""
        baseReportData.columnId = columnId?: ""
        return listOf(baseReportData)
    }

    override fun createClickReportData(
        clickType: String,
        viewId: String
    ): List<BasicClickReportData> {

        // 计算columnIndex数据
        val contextInfo = initContextInfo().deepCopy()
        // The column index comes from CommonReportCache, looked up with an empty first key and
        // this item's columnId, or an empty string when columnId is null.
        contextInfo.addProperty(
                "columnIndex", CommonReportCache.getColumnRank("", columnId?: ""))
        // The extended context is stored as JSON on the inherited clickReportData before
        // delegating to the base implementation.
        clickReportData.contextInfo = Gson().toJson(contextInfo)

        return super.createClickReportData(clickType, viewId)
    }
}
