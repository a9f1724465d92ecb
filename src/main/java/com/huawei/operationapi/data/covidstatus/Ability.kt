/*
 * Groups one ability's nested details, commands, speech, display text and flags, with every field
 * nullable so any of them may be absent.
 */
package com.huawei.operationapi.data.covidstatus

data class Ability(
    val ability: AbilityX?,
    val abilityId: String?,
    val accountLinkInfo: AccountLinkInfo?,
    val commands: List<Command?>?,
    val commercialInfo: Any?,
    val displayText: String?,
    val forceAccountLink: String?,
    val isEndSession: Boolean?,
    val language: String?,
    val needReceipt: Boolean?,
    val priority: String?,
    val speech: Speech?,
    val supportAccountLink: String?
)
