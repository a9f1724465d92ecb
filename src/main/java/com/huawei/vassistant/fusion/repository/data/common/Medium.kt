/*
 * Holds the nullable URL of the medium variant referenced by Image.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class Medium(
    val url: String?
)
