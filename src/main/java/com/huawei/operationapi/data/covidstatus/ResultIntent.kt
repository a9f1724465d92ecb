/*
 * Groups a nullable Ability list, a DomainInfo and the intentSN string, each of which may be null.
 */
package com.huawei.operationapi.data.covidstatus

data class ResultIntent(
    val abilities: List<Ability>?,
    val domainInfo: DomainInfo?,
    val intentSN: String?
)
