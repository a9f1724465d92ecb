/*
 * Gson shape of one cloud column: its id, its name and its banner items, all nullable.
 */
package com.huawei.vassistant.fusion.repository.data.h5

import com.huawei.vassistant.fusion.repository.data.banner.BannerCloudBeanItem

data class H5DetailCloudBean(
    val columnId:String?,
    val columnName:String?,
    val contents:List<BannerCloudBeanItem>?
)
