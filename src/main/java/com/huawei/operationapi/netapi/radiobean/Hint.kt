/*
 * Holds a hint's text and type as strings, each possibly null.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Hint(
    val text: String?,
    val type: String?
)
