/*
 * Builds the banner category view on the home page from two sub-providers found by key, the home
 * title view first and the banner view second. Each provider is looked up lazily on first use, and
 * the category's spacing comes from a dimension resource in pixels.
 */
package com.huawei.vassistant.fusion.viewscategory.banner.view

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryBannerViewProvider : CategoryViewProvider() {

    private val dialogViewProvider: ViewProvider? by lazy {
            ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val bannerViewProvider: ViewProvider? by lazy {
            ViewProviderFactory.getProviderByPath("View.Path.BASIC_BANNER_VIEW")
    }


    override fun path(): InjectPath {
        return CategoryBannerViewPath.instance
    }

    /**
     * Either lookup may return null; listOfNotNull drops it, so with no banner provider only the
     * title provider is returned.
     */
    override fun getSubViewProviders(): List<ViewProvider> {
        return listOfNotNull(dialogViewProvider, bannerViewProvider)
    }

    override fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.home_category_margin_vertical)
    }
}
