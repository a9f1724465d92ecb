/*
 * Bundles three nullable link targets: deep link, quick app, web URL.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class MoreInfo(
    val deepLink: DeepLink?,
    val quickApp: QuickApp?,
    val webURL: String?
)
