/*
 * Wraps a single nullable URL string; equality compares only that URL.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class QuickApp(
    val url: String?
)
