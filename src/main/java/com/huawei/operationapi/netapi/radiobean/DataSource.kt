/*
 * Holds nullable source details; @Keep stops code shrinkers renaming or removing it.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class DataSource(
    val abilityId: String?,
    val cpBrand: Any?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
