/*
 * Groups optional small, medium and large image variants; any of them may be null.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class Image(
    val small: Small?,
    val medium: Medium?,
    val large: Large?
)
