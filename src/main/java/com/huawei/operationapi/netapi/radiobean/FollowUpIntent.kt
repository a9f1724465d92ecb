/*
 * Holds a nullable domain and type for a follow-up intent, both plain strings.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class FollowUpIntent(
    val domain: String?,
    val type: String?
)
