/*
 * Immutable holder with a typed list of Ability, two nullable strings, and three untyped Any
 * fields.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class ResultIntent(
    val abilities: List<Ability>?,
    val domainInfo: Any?,
    val intentCategoryId: String?,
    val intentSN: String?,
    val intentUi: Any?,
    val relateAbilities: Any?
)
