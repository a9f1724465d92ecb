/*
 * Holds one banner entry: its images, title, order, links, click action, advertising flags and
 * monitor links. As a data class, its equality, hashing and copy use every constructor field.
 */
package com.huawei.vassistant.fusion.repository.data.banner

import com.huawei.vassistant.fusion.repository.data.common.ClickAction
import com.huawei.vassistant.fusion.repository.data.common.HagImage
import com.huawei.vassistant.fusion.repository.data.common.Icon
import com.huawei.vassistant.fusion.repository.data.common.Image
import com.huawei.vassistant.fusion.repository.data.common.ServiceLink

/**
 * Every field except commercialType is nullable, so readers must handle missing values, while
 * commercialType must always be given as a non-null string.
 */
data class BannerCloudBeanItem(
    val bannerId: String?,
    val bannerImage: Image?,
    val title: String?,
    val contentId: String?,
    val order: String?,
    val serviceLink: ServiceLink?,
    val type: String?,
    val commercialFlag: Boolean?,
    val hagAdContent: String?,
    val clickAction: ClickAction?,
    val corpus: String?,
    val corpusId: String?,
    val icon: Icon?,
    val needReceipt: Boolean?,
    val promotionTraceId: String?,
    val activityId: String?,
    val actionId: String?,
    val abilityId: String?,
    val image: HagImage?,
    val exposureMonitorLink: String?,
    val clickMonitorLink: String?,
    val commercialType: String
)
