/*
 * One ranked video entry; its title and vertical picture getters delegate to Picture and give an
 * empty string when no picture exists.
 */
package com.huawei.vassistant.fusion.repository.data.videorank

data class VideoItem(
    val hotName: String?,
    val vodId: String?,
    val hotId: String?,
    val videoType: Int?,
    val vodName: String?,
    val position: Int?,
    val picture: Picture?,
    val playUrl: String?
) {
    fun getTitlePicture(): String {
        return picture?.getTitleUrl() ?: ""
    }

    fun getVerticalPicture(): String {
        return picture?.getVerticalUrl() ?: ""
    }
}
