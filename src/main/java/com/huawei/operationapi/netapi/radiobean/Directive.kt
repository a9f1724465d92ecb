/*
 * Holds a single nullable DeepLink, which callers must null-check before opening it.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Directive(
    val deepLink: DeepLink?
)
