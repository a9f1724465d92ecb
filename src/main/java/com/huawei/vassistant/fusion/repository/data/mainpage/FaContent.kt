/*
 * Holds one main-page content entry from the cloud response; every field, including order and
 * flags, is a nullable string.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

data class FaContent(
    val contentId: String?,
    val itemType: String?,
    val order: String?,
    val abilityId: String?,
    val cornerMarkId: String?,
    val commercialFlag: String?,
    val position: String?,
    val cardTemplate: String?,
    val cardTemplateUrl: String?,
)
