package com.huawei.vassistant.fusion.repository.data.fa

/**
 * FA詳情數據
 *
 */
data class FaBean(
    val abilityId: String?,
    val abilityName: String?,
    val packageName: String?,
    val serviceName: String?,
    val moduleName: String?,
    val version: String?,
    val versionCode: String?,
    val abilityForms: List<AbilityForms>
)
