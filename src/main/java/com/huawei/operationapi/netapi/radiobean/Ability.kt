/*
 * Holds one ability entry, with a nested AbilityX, account-link details, a command list and
 * speech. Every property is nullable, and the properties typed Any hold values of no fixed shape.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class, so its property names stay as
 * written.
 */
@Keep
data class Ability(
    val ability: AbilityX?,
    val abilityId: String?,
    val accountBindInfo: Any?,
    val accountLinkInfo: AccountLinkInfo?,
    val apiKey: Any?,
    val commands: List<Command>?,
    val displayText: String?,
    val errorInfo: Any?,
    val forceAccountLink: String?,
    val intentRevise: Any?,
    val isEndSession: Any?,
    val language: String?,
    val nfcAdditionInfo: Any?,
    val nluDomainInfo: Any?,
    val priority: String?,
    val reprompt: Any?,
    val serviceDesc: Any?,
    val sessionAttributes: Any?,
    val speech: Speech?,
    val supportAccountLink: String?
)
