package com.huawei.operationapi.data.weibo

/**
 * TemplateContent
 *
 */
data class TemplateContent(
    val ability: AbilityXXX?,
    val dataSource: List<DataSource>?,
    val extendInfo: ExtendInfo?,
    val items: List<Item>?
)
