/*
 * Describes one banner entry in which every field, even order (held as a string), may be null.
 */
package com.huawei.vassistant.fusion.repository.data.h5

data class H5CloudBeanItem(
    val bannerId: String?,
    val bannerImage: BannerImage?,
    val contentId: String?,
    val order: String?,
    val serviceLink: ServiceLink?,
    val type: String?,
    val clickAction: ClickAction?
)
