/*
 * Holds a source's ability id, language, logo URL and name, each nullable.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class DataSource(
    val abilityId: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
