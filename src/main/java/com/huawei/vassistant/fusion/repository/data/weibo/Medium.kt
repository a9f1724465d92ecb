/*
 * Wraps one nullable url string, referenced by Image's medium field.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class Medium(
    val url: String?
)
