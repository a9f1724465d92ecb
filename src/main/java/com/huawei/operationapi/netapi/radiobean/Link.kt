/*
 * Wraps one nullable DeepLinkX, so an absent deep link reads as null.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Link(
    val deepLink: DeepLinkX?
)
