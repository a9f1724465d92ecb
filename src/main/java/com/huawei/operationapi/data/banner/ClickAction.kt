/*
 * Holds an optional action together with its optional type string.
 */
package com.huawei.operationapi.data.banner

data class ClickAction(
    val action: Action?,
    val type: String?
)
