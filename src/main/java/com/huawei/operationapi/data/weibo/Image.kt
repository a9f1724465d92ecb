/*
 * Groups Large, Medium and Small objects, any of which may be null.
 */
package com.huawei.operationapi.data.weibo

data class Image(
    val large: Large?,
    val medium: Medium?,
    val small: Small?
)
