/*
 * Wraps one nullable url string, referenced by Image's large field.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class Large(
    val url: String?
)
