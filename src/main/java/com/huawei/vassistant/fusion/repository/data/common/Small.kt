/*
 * The small variant is the only image size with extra nullable media details beyond its URL.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class Small(
    val url: String?,
    val type: String?,
    val videoUrl: String?,
    val category: String?,
    val imageLayout: String?
)
