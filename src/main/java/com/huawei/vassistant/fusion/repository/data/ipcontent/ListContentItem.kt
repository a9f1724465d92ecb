/*
 * Links a nullable id to its ImageInfo and DetailUrl, and any field may be absent.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class ListContentItem (
        val id: String?,
        val imageInfo: ImageInfo?,
        val detailUrl: DetailUrl?
)
