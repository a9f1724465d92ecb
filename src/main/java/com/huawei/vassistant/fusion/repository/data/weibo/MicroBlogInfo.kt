/*
 * Groups counts, rank, title, image list and detail link as nullable values; data-class equality
 * compares all twelve properties.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class MicroBlogInfo(
    val commentCount: Int?,
    val detailUrl: DetailUrl?,
    val durationSeconds: Int?,
    val flag: Int?,
    val forwardCount: Int?,
    val hotCount: Int?,
    val image: List<Image>?,
    val imageCount: Int?,
    val likeCount: Int?,
    val rank: Int?,
    val readCount: Int?,
    val title: String?
)
