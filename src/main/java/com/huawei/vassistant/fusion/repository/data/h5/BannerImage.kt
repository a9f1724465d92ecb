/*
 * Wraps one nullable Small value, so a banner image may be absent.
 */
package com.huawei.vassistant.fusion.repository.data.h5

data class BannerImage(
    val small: Small?
)
