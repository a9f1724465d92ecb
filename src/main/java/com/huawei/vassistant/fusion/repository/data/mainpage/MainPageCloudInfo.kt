/*
 * One main page from the cloud: its id, name and type, test and gray flags, columns, background
 * image and data version.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

import com.huawei.vassistant.fusion.repository.data.common.Image

data class MainPageCloudInfo(
    val pageId: String?,
    val pageName: String?,
    val pageNameVisible: String?,
    val pageType: String?,
    val testFlag: String?,
    val columns: ArrayList<Column>?,
    val backgroundImage: Image?,
    val dataVersion: String?,
    val isGray: Boolean?,
)
