/*
 * Model for one ability entry that nests AbilityX, account-link info, commands and commercial
 * info. Every field is nullable.
 */
package com.huawei.operationapi.data.weibo

data class Ability(
    val ability: AbilityX?,
    val abilityId: String?,
    val accountLinkInfo: AccountLinkInfo?,
    val commands: List<Command?>?,
    val forceAccountLink: String?,
    val language: String?,
    val priority: String?,
    val supportAccountLink: String?,
    val needReceipt: Boolean?,
    val commercialInfo: CommercialInfo?
)
