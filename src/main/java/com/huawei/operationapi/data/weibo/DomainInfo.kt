/*
 * Carries a categoryId and subcategoryId pair, both nullable strings.
 */
package com.huawei.operationapi.data.weibo

data class DomainInfo(
    val categoryId: String?,
    val subcategoryId: String?
)
