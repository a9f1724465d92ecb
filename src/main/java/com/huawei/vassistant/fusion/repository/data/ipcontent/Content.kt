/*
 * Holds a nullable list of content items, so a missing list and an empty list stay distinct.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class Content(
    val listContent: ArrayList<ListContentItem>?
)
