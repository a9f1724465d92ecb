/*
 * Provides a banner group for a category column, registered under the router path that path() also
 * returns. Its sub-views are the inherited title provider followed by a banner provider that
 * navigateWithParams resolves with this columnId.
 */
package com.huawei.vassistant.fusion.viewscategory.banner

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(
    path = "View.Path.CATEGORY_BANNER_VIEW"
)
class GroupBannerViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    /**
     * Resolved only once, on first access. A null result is left out of getSubViewProviders by
     * listOfNotNull, as is a null title provider.
     */
    private val bannerViewProvider by lazy {
        navigateWithParams(
            "View.Path.BASIC_BANNER_VIEW",
            mutableListOf(columnId),
            ViewProvider::class.java
        ) as ViewProvider?
    }

    override fun path(): String {
        return "View.Path.CATEGORY_BANNER_VIEW"
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return listOfNotNull(titleViewProvider, bannerViewProvider)
    }
}
