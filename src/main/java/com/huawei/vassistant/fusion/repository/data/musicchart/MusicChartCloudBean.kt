/*
 * Template content of one cloud entry; the converter reads only its items.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

data class MusicChartCloudBean (
    val items: List<Item?>?,
    val newsInfos: List<NewsInfo?>?
)
