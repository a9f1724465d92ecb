/*
 * Wraps one nullable url string, nested in DetailUrl's deepLink field.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class DeepLink(
    val url: String?
)
