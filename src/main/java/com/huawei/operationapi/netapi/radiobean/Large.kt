/*
 * Wraps a single nullable url string in an immutable data class.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Large(
    val url: String?
)
