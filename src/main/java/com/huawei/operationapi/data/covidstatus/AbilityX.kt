/*
 * Pairs nested ability details with related app info, and either may be null.
 */
package com.huawei.operationapi.data.covidstatus

data class AbilityX(
    val ability: AbilityXX?,
    val relateApp: RelateApp?
)
