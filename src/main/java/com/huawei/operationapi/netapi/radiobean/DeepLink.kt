/*
 * Holds a deep link's app package, package name and URL, each nullable.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class DeepLink(
    val appPackage: String?,
    val packageName: String?,
    val url: String?
)
