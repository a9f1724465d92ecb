/*
 * Holds one nullable url, the same shape as Large but a distinct type.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Medium(
    val url: String?
)
