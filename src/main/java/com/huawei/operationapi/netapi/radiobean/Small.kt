/*
 * Immutable wrapper around a single nullable url string.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Small(
    val url: String?
)
