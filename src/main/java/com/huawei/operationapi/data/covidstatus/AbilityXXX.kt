/*
 * Holds an ability's id, language, logo URL and name, each of which may be null.
 */
package com.huawei.operationapi.data.covidstatus

data class AbilityXXX(
    val abilityId: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
