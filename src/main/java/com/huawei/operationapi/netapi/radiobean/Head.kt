/*
 * Holds a nullable name and namespace pair; either may be absent.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Head(
    val name: String?,
    val namespace: String?
)
