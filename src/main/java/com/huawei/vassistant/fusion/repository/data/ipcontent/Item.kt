/*
 * Groups a nullable id, type string and Content object into one entry.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class Item(
    val id: String?,
    val type: String?,
    val content: Content?
)
