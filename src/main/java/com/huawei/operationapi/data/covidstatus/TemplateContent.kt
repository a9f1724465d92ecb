/*
 * Bundles an AbilityXXX, DataSource and Item lists, and ExtendInfo; all are nullable, so callers
 * must null-check each.
 */
package com.huawei.operationapi.data.covidstatus

data class TemplateContent(
    val ability: AbilityXXX?,
    val dataSource: List<DataSource>?,
    val extendInfo: ExtendInfo?,
    val items: List<Item>?
)
