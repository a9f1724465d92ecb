/*
 * Holds one news item's title and voice URL, both of which may be null.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

data class NewsInfo(
    val title: String?,
    val voiceUrl: String?,
)
