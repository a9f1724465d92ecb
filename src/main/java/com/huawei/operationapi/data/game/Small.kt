/*
 * Carries one nullable image URL, held by BannerImage through its small field.
 */
package com.huawei.operationapi.data.game

data class Small(
    val url: String?
)
