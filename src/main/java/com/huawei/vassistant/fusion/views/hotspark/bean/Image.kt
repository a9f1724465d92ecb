package com.huawei.vassistant.fusion.views.hotspark.bean

/**
 * Image
 */
data class Image(
    val url: String?,
    val displayText: String?
)
