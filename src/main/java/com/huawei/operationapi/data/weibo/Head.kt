/*
 * Holds name and namespace strings; either may be null.
 */
package com.huawei.operationapi.data.weibo

data class Head(
    val name: String?,
    val namespace: String?
)
