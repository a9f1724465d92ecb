/*
 * Gives a web URL and an optional DeepLink; both may be null.
 */
package com.huawei.operationapi.data.game

data class ServiceLink(
    val webURL: String?,
    val deepLink: DeepLink?
)
