/*
 * Groups ability, data sources, extend info and an item list, each nullable.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class WeiboCloudBean(
    val ability: AbilityXXX?,
    val dataSource: List<DataSource>?,
    val extendInfo: ExtendInfo?,
    val items: List<Item>?
)
