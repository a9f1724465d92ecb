/*
 * Pairs two nullable strings: a category ID and a subcategory ID.
 */
package com.huawei.operationapi.data.covidstatus

data class DomainInfo(
    val categoryId: String?,
    val subcategoryId: String?
)
