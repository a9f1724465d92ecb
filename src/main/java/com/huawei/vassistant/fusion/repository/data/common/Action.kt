/*
 * Data holder for one click target: command, speech text, page, URLs, deep link, quick app or FA
 * link, each optional.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class Action(
    val commandKey: String?,
    val commandValue: String?,
    val pageId: String?,
    val columnId: String?,
    val deepLink: HagDeepLink?,
    val h5Url: String?,
    val webURL: String?,
    val speakContent: String?,
    val quickApp: QuickApp?,
    val faLink: FaLink?
)
