/*
 * Holds a command key and value pair, either of which may be null.
 */
package com.huawei.operationapi.data.banner

data class Action(
    val commandKey: String?,
    val commandValue: String?
)
