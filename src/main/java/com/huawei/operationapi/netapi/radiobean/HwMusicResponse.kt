/*
 * Carries a response's code, description, version and list of result intents.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class HwMusicResponse(
    val cachePolicy: Any?,
    val code: String?,
    val desc: String?,
    val resultIntents: List<ResultIntent>?,
    val version: String?
)
