/*
 * Four nullable strings, compared field by field by the generated equals.
 */
package com.huawei.operationapi.data.weibo

data class DataSource(
    val abilityId: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
