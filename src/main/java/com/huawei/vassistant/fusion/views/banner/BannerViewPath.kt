/*
 * Declares the banner view path key; each create() call returns a new BannerViewProvider, and
 * instance is one shared object.
 */
package com.huawei.vassistant.fusion.views.banner

import com.huawei.vassistant.service.inject.InjectPath

class BannerViewPath : InjectPath("View.Path.BASIC_BANNER_VIEW") {

    override fun create(): BannerViewProvider {
        return BannerViewProvider()
    }

    companion object {
        @JvmField
        val instance = BannerViewPath()
    }
}
