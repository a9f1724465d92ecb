/*
 * Holds an ability's id, name, icon URL and icon integrity sign, all nullable.
 */
package com.huawei.operationapi.data.weibo

data class AbilityXX(
    val abilityId: String?,
    val iconIntegritySign: String?,
    val iconUrl: String?,
    val name: String?
)
