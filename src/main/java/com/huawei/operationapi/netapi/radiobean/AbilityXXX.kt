/*
 * Holds an ability's id, language, logo URL and name; every field may be null.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class AbilityXXX(
    val abilityId: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
