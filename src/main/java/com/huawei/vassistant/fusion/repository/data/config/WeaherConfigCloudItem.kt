/*
 * Pairs a type with a URL, and reads either null field as an empty string.
 */
package com.huawei.vassistant.fusion.repository.data.config

data class WeaherConfigCloudItem(
    val type: String?,
    val Url: String?,
) {
    /**
     * Returns false when either field is null or empty.
     */
    fun isValid(): Boolean = safeType().isNotEmpty() && safeUrl().isNotEmpty()

    fun safeType(): String = type ?: ""

    fun safeUrl(): String = Url ?: ""
}
