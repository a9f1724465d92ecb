/*
 * Wraps the nullable list of ranked video entries for one item.
 */
package com.huawei.vassistant.fusion.repository.data.videorank

data class VideoItemsInfo(
    val hotInfos: List<VideoItem>?
)
