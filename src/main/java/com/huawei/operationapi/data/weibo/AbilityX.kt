/*
 * Pairs an ability's AbilityXX details with its related app; either may be null.
 */
package com.huawei.operationapi.data.weibo

data class AbilityX(
    val ability: AbilityXX?,
    val relateApp: RelateApp?
)
