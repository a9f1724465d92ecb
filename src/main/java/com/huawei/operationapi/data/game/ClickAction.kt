/*
 * Pairs an optional Action with a type string; both nullable.
 */
package com.huawei.operationapi.data.game

data class ClickAction(
    val action: Action?,
    val type: String?
)
