package com.huawei.vassistant.fusion.views.hotspark.bean

/**
 * Small
 */
data class Small(
    val url: String?
)
