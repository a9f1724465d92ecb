/*
 * Holds a single url string, which stays null when absent.
 */
package com.huawei.operationapi.data.weibo

data class Small(
    val url: String?,
)
