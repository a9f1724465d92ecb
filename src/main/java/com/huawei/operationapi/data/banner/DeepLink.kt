/*
 * Holds nullable app-link fields: app name, package, minimum API level and version, and URL.
 */
package com.huawei.operationapi.data.banner

data class DeepLink(
    val appName: String?,
    val appPackage: String?,
    val minAndroidAPILevel: String?,
    val minVersion: String?,
    val url: String?
)
