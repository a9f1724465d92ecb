/*
 * Carries one nullable URL string for a single image entry.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class ImageInfoListItem(
    val url: String?
)
