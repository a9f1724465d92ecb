/*
 * Binds the banner category data key to CategoryBannerDataFetcher and links it to the banner
 * category view path. Building the shared instance also reads the view path's own shared instance.
 */
package com.huawei.vassistant.fusion.viewscategory.banner.data

import com.huawei.vassistant.fusion.viewscategory.banner.view.CategoryBannerViewPath
import com.huawei.vassistant.service.inject.InjectPath

class CategoryBannerDataPath
    : InjectPath("Data.Path.CATEGORY_BANNER_DATA", CategoryBannerViewPath.instance) {

    /**
     * Get instance of CategoryBannerDataPath
     */
    companion object {
        val instance = CategoryBannerDataPath()
    }

    override fun create(): CategoryBannerDataFetcher {
        return CategoryBannerDataFetcher()
    }
}
