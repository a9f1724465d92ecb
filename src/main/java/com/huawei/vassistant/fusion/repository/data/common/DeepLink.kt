package com.huawei.vassistant.fusion.repository.data.common

/**
 * DeepLink
 */
data class DeepLink(
    val appName: String?,
    val appPackage: String?,
    val packageName: String?,
    val minAndroidAPILevel: String?,
    val minVersion: String?,
    val url: String?
)
