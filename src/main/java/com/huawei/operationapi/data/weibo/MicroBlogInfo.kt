/*
 * One microblog entry's counts, rank, title, duration, detail link and images; every property is
 * nullable, so callers must handle missing values.
 */
package com.huawei.operationapi.data.weibo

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
    val title: String?,
)
