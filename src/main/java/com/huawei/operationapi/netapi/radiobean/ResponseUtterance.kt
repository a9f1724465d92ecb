/*
 * Immutable pair of nullable strings, original and type.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class ResponseUtterance(
    val original: String?,
    val type: String?
)
