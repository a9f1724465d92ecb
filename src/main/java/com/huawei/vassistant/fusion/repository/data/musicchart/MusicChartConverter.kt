/*
 * Turns a cloud music chart JSON response into a flat list of MusicChartInfo rows. convert parses
 * the JSON into MusicChartCloudList and caches each entry's ability details under columnId. It
 * then walks every group's non-null songs, building one row from the song's fields, the group's
 * links, columnId, extInfo and contentId. If parsing yields null, the result is an empty list.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

import com.google.gson.Gson
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import org.koin.core.component.get

class MusicChartConverter(private val columnId: String): BaseConverter {
    companion object {
        private const val TAG = "MusicChartConverter"

        /**
         * Only this exact value of the song's VIP field marks it as a VIP song; any other value,
         * null included, gives false.
         */
        private const val MUSIC_IS_VIP = 2
    }

    /**
     * Resolved from Koin on first access, so the lookup happens only when getRepository is first
     * called.
     */
    private val musicChartRepository: MusicChartRepository by lazy {
        this.get()
    }

    override fun getRepository(): BaseRepository<MusicChartInfo> {
        return musicChartRepository
    }

    override suspend fun convert(
        json: String,
        additions: Map<*, *>?
    ): List<MusicChartInfo> {
        // A missing additions map or extInfo key gives an empty string, which is stored on every
        // produced row.
        val extInfo = additions?.get("extInfo")?.toString() ?: ""
        val musicChartCloudList: MusicChartCloudList =
            json.toData(MusicChartCloudList::class.java) ?: MusicChartCloudList()
        val musicChartInfoList = mutableListOf<MusicChartInfo>()
        musicChartCloudList.forEach {
            val contentId = it?.contentId ?: ""
            val abilityId = it?.abilityId ?: ""
            val abilityName = it?.abilityName ?: ""
            val developerName = it?.developerName ?: ""
            val abilityInfo = AbilityInfo(abilityId, abilityName, developerName)
            CommonReportCache.putAbilityInfo(columnId, abilityInfo)
            // One map per content entry, shared by reference among all of that entry's songs, so
            // the playlist keys added below are visible on each of them.
            val map = cloneMap(additions) as MutableMap<String, Any?>
            // Playlist details are attached only once per content, on its first song
            var index = 0
            it?.templateContent?.items?.forEach { item ->
                val playListName = item?.playlistItemsMoreLink ?: ""
                val playListItemsList = item?.playlistItems ?: mutableListOf()
                item?.items?.filterNotNull()?.forEach { it2 ->
                    if (index == 0) {
                        val playListJson = Gson().toJson(playListItemsList)
                        // With an empty more-link no playlist keys are added, yet index still
                        // becomes 1, so later groups of this entry cannot add them.
                        if (playListName.isNotEmpty()) {
                            map["playlistItemsMoreLink"] = playListName
                            map["playlistItemsJson"] = playListJson
                        }
                        index = 1
                    }
                    // Ids run from 1 across the whole result, not per entry: the third song built
                    // overall gets 3.
                    val musicChartInfo = MusicChartInfo(musicChartInfoList.size + 1)
                    musicChartInfo.songName = it2.songName ?: ""
                    musicChartInfo.contentImageUrl = it2.contentImageUrl ?: ""
                    musicChartInfo.rankNumber = it2.rankNumber ?: 0
                    musicChartInfo.isVipSong = it2.isVipSong == MUSIC_IS_VIP
                    musicChartInfo.artistName = it2.artistName ?: ""
                    musicChartInfo.playUrl = it2.playUrl ?: ""
                    musicChartInfo.hotSongRankLink = item.hotSongRankLink ?: ""
                    musicChartInfo.leaderboardSummaryLink = item.leaderboardSummaryLink ?: ""
                    musicChartInfo.columnId = columnId
                    musicChartInfo.extInfo = extInfo
                    musicChartInfo.contentId = contentId
                    musicChartInfo.additions = map
                    musicChartInfoList.add(musicChartInfo)
                }
            }
        }
        VaLog.debug(TAG, "musicChartInfoList size = {}", musicChartInfoList.size)
        return musicChartInfoList
    }
}
