/*
 * Immutable holder for nullable ssml, text and type strings.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Speech(
    val ssml: String?,
    val text: String?,
    val type: String?
)
