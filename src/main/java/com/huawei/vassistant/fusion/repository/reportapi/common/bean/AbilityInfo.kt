package com.huawei.vassistant.fusion.repository.reportapi.common.bean

/**
 * Entity class for ability information
 *
 */
data class AbilityInfo(
    val abilityId: String? = "",
    val abilityName: String? = "",
    val developerName: String? = ""
)
