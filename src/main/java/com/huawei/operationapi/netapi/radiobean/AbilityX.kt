/*
 * Pairs a nested AbilityXX with RelateApp data, and either one may be null.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class AbilityX(
    val ability: AbilityXX?,
    val relateApp: RelateApp?
)
