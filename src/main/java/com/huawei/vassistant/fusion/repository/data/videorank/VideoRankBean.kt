package com.huawei.vassistant.fusion.repository.data.videorank

/**
 * 影视推荐HotVideoBean
 *
 */
data class VideoRankBean(
    val items: List<Item>?
)
