/*
 * Holds one news item's six fields, including voiceUrl, all as nullable strings, kept from
 * shrinking by @Keep.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class NewsInfo(
    val digest: String?,
    val id: String?,
    val pubTime: String?,
    val source: String?,
    val title: String?,
    val voiceUrl: String?
)
