/*
 * Pairs an optional web URL with an optional DeepLink target.
 */
package com.huawei.operationapi.data.banner

data class ServiceLink(
    val webURL: String?,
    val deepLink: DeepLink?
)
