/*
 * Declares the banner data path key, handing the banner view path instance to the base
 * constructor; create() returns a new BannerDataFetcher on every call.
 */
package com.huawei.vassistant.fusion.views.banner

import com.huawei.vassistant.service.inject.InjectPath

class BannerDataPath : InjectPath(
    "Data.Path.BASIC_BANNER_DATA",
    BannerViewPath.instance
) {

    override fun create(): BannerDataFetcher {
        return BannerDataFetcher()
    }

    companion object {
        @JvmField
        val instance = BannerDataPath()
    }
}
