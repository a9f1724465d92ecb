/*
 * Immutable holder for a related app, where only pkgName is typed as a string and every other
 * field is declared Any.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class RelateApp(
    val appId: Any?,
    val iconUrl: Any?,
    val minPlatformVer: Any?,
    val name: Any?,
    val pkgName: String?,
    val versionCode: Any?,
    val versionName: Any?
)
