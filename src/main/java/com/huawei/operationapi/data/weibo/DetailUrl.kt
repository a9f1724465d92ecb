/*
 * Groups a DeepLink, a QuickApp and a webURL string, each nullable.
 */
package com.huawei.operationapi.data.weibo

data class DetailUrl(
    val deepLink: DeepLink?,
    val quickApp: QuickApp?,
    val webURL: String?
)
