/*
 * Carries the same three nullable deep-link fields as DeepLink, as a separate type.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class DeepLinkX(
    val appPackage: String?,
    val packageName: String?,
    val url: String?
)
