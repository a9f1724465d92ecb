/*
 * Holds an icon's type and URL as nullable strings, with no validation.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class Icon(
    val type: String?,
    val url: String?,
)
