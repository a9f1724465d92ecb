/*
 * Groups optional content items, a statement, and a type string.
 */
package com.huawei.operationapi.data.covidstatus

data class Item(
    val contentItems: List<ContentItem>?,
    val statement: Statement?,
    val type: String?
)
