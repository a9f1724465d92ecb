/*
 * Groups image entries in a nullable list, each with one optional URL.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class ImageInfo(
    val imageInfoList: ArrayList<ImageInfoListItem>?
)
