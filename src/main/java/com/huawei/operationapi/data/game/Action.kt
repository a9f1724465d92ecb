/*
 * Holds a command key and value pair; either may be absent.
 */
package com.huawei.operationapi.data.game

data class Action(
    val commandKey: String?,
    val commandValue: String?
)
