/*
 * Binds the banner category view key to CategoryBannerViewProvider through one shared path
 * instance, which the banner data path takes as its linked path.
 */
package com.huawei.vassistant.fusion.viewscategory.banner.view

import com.huawei.vassistant.service.inject.InjectPath

class CategoryBannerViewPath : InjectPath("View.Path.CATEGORY_BANNER_VIEW") {

    /**
     * Get instance of CategoryBannerViewPath
     */
    companion object {
        val instance = CategoryBannerViewPath()
    }

    override fun create(): CategoryBannerViewProvider {
        return CategoryBannerViewProvider()
    }
}
