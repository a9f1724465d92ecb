/*
 * Holds an ability's id, language, logo URL and name, all nullable.
 */
package com.huawei.operationapi.data.weibo

data class AbilityXXX(
    val abilityId: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
