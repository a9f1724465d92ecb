package com.huawei.operationapi.data.banner

/**
 * Wraps an optional small image variant of a banner.
 */
data class BannerImage(
    val small: Small?
)
