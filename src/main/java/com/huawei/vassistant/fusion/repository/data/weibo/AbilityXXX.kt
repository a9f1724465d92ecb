/*
 * Holds an ability's id, language, logo URL and product name, each nullable.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class AbilityXXX(
    val abilityId: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?,
    val productName: String?
)
