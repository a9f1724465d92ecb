/*
 * Carries one nullable URL string, with no check on its format.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class QuickApp(
    val url: String?
)
