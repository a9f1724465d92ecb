/*
 * Groups a DeepLink, a QuickApp and a web URL string; any of them may be null.
 */
package com.huawei.operationapi.data.weibo

data class MoreInfo(
    val deepLink: DeepLink?,
    val quickApp: QuickApp?,
    val webURL: String?,
)
