/*
 * Describes an app link target; version limits are stored as strings.
 */
package com.huawei.operationapi.data.game

data class DeepLink(
    val appName: String?,
    val appPackage: String?,
    val minAndroidAPILevel: String?,
    val minVersion: String?,
    val url: String?
)
