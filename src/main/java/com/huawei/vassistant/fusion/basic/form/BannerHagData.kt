/*
 * Immutable record of a banner's action type, exposure area and exposure duration.
 */
package com.huawei.vassistant.fusion.basic.form

import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo

data class BannerHagData(
    val bannerInfo: BannerInfo?, val actionType: String, val exposureArea: Float,
    val exposureDuration: Long
)
