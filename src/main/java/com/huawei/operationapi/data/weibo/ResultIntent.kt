/*
 * Bundles a nullable Ability list, a DomainInfo and an intentSN string.
 */
package com.huawei.operationapi.data.weibo

data class ResultIntent(
    val abilities: List<Ability>?,
    val domainInfo: DomainInfo?,
    val intentSN: String?,
)
