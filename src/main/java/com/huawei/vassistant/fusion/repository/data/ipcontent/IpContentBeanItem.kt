/*
 * Groups items with their providers under a content type, keeping totalCount as a nullable string.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class IpContentBeanItem(
    val contentType: String?,
    val totalCount: String?,
    val providers: ArrayList<Provider>?,
    val items: ArrayList<Item>?
)
