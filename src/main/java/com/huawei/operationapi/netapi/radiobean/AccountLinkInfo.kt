/*
 * Wraps one nullable account link status, whose type is left as Any.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class AccountLinkInfo(
    val accountLinkStatus: Any?
)
