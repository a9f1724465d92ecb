package com.huawei.vassistant.fusion.repository.data.book

/**
 *  pojo的ability
 */
data class Ability(
    val abilityId: String?,
    val actionId: String?,
    val commands: List<Command>?
)
