package com.huawei.operationapi.data.banner

/**
 * Describes one banner, and every field is nullable, so any may be absent. A true commercialFlag
 * marks a commercial advertisement.
 */
data class BannerCloudBeanItem(
    val bannerId: String?,
    val bannerImage: BannerImage?,
    val contentId: String?,
    val order: String?,
    val serviceLink: ServiceLink?,
    val type: String?,
    //是否是广告商业化广告
    val commercialFlag : Boolean?,
    val hagAdContent : String?,
    val clickAction: ClickAction?
)
