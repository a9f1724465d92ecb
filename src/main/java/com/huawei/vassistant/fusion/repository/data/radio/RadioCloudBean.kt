/*
 * Payload that holds nullable lists of Item groups and NewsInfo entries.
 */
package com.huawei.vassistant.fusion.repository.data.radio

data class RadioCloudBean(
    val items: List<Item>?,
    val newsInfos: List<NewsInfo>?
)
