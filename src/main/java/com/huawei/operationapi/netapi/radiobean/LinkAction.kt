/*
 * Pairs a nullable intentName with a nullable list of possibly-null SlotsFilling entries.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class LinkAction(
    val intentName: String?,
    val slotsFillings: List<SlotsFilling?>?
)
