package com.huawei.vassistant.fusion.repository.data.common

/**
 * HAG类型
 * @param url          表示AGC分发广告服务返回的深链
 * @param appPackage   表示AGC分发广告服务返回的包名
 * @param appName      表示AGC分发广告服务返回的应用名称
 */
data class HagDeepLink(
    val url: String?,
    val appPackage: String?,
    val appName: String?,
)
