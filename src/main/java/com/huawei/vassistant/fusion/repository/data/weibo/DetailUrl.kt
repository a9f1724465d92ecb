/*
 * Groups a DeepLink, a QuickApp and a web URL string, each nullable.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class DetailUrl(
    val deepLink: DeepLink?,
    val quickApp: QuickApp?,
    val webURL: String?
)
