/*
 * Wraps a single nullable url string in a value-compared data class.
 */
package com.huawei.operationapi.data.weibo

data class DeepLink(
    val url: String?
)
