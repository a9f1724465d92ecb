/*
 * Wraps one nullable URL string; two instances are equal when their URLs match.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class Small(
    val url: String?
)
