/*
 * One chart group: songs, playlist items and the links the converter copies onto each song.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

data class Item (
    val hotSongRankLink: String?,
    val leaderboardSummaryLink: String?,
    val items: List<RealItem?>?,
    val playlistItemsMoreLink: String?,
    val playlistItems: List<PlayListItem?>?
)
