/*
 * Wraps a single nullable URL string.
 */
package com.huawei.operationapi.data.banner

data class Small(
    val url: String?
)
