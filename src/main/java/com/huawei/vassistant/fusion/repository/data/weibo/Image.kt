/*
 * Groups Large, Medium and Small image entries; any of them may be null.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class Image(
    val large: Large?,
    val medium: Medium?,
    val small: Small?
)
