package com.huawei.vassistant.fusion.repository.data.videorank

/**
 * HotVideoRankBean
 *
 */
data class Item(
    val hotVideoRankLink: String?,
    val items: VideoItemsInfo?
)
