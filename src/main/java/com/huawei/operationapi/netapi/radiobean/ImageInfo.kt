/*
 * Groups large, medium and small image variants; any size may be null.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class ImageInfo(
    val large: Large?,
    val medium: Medium?,
    val small: Small?
)
