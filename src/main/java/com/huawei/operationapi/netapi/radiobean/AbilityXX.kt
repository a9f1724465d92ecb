/*
 * Holds an ability's id, name and icon details, while cpBrand, cvCapability and url are left
 * untyped as Any.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class AbilityXX(
    val abilityId: String?,
    val cpBrand: Any?,
    val cvCapability: Any?,
    val iconIntegritySign: String?,
    val iconUrl: String?,
    val name: String?,
    val url: Any?
)
