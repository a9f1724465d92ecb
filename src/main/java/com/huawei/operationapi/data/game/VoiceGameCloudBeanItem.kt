package com.huawei.operationapi.data.game

/**
 * One game of the cloud game list; every field may be missing from the JSON.
 */
data class VoiceGameCloudBeanItem(
    val contentId: String?,
    val bannerImage: BannerImage?,
    val clickAction: ClickAction?,
    val serviceLink: ServiceLink?
)
