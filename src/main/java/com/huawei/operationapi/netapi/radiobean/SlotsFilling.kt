/*
 * Immutable triple of a nullable slotName, a nullable slotValue and an isPositive flag that may
 * also be null.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class SlotsFilling(
    val isPositive: Boolean?,
    val slotName: String?,
    val slotValue: String?
)
