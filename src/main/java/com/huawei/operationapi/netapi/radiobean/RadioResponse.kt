/*
 * Immutable holder for a response in which every field is nullable, and resultIntents nests
 * ResultIntent entries.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class RadioResponse(
    val cachePolicy: Any?,
    val code: String?,
    val desc: String?,
    val resultIntents: List<ResultIntent>?,
    val version: String?
)
