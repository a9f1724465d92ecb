/*
 * Carries nullable request and return-code strings around a nullable list of HotAppBeanItem
 * entries.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

import java.util.ArrayList

data class HotAppBean(
    val requestId: String?,
    val adInfos: ArrayList<HotAppBeanItem>?,
    val defaultData: String?,
    val rtnCode: String?,
    val rtnDesc: String?
)
