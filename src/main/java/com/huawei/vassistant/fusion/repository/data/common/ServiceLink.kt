/*
 * Bundles three link targets (web URL, deep link, H5 URL), any of which may be absent.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class ServiceLink(
    val webURL: String?,
    val deepLink: DeepLink?,
    val h5Url: String?,
)
