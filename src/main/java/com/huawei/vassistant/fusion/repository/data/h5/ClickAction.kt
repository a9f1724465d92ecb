/*
 * Pairs a nullable Action target with a nullable type string.
 */
package com.huawei.vassistant.fusion.repository.data.h5

data class ClickAction(
    val action: Action?,
    val type: String?
)
