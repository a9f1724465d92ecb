/*
 * Builds the concluding-remarks category view from the home title view and the basic concluding
 * view. Each is fetched by key on first use and listed in that order, which matches the order of
 * the data fetcher's sub-fetchers.
 */
package com.huawei.vassistant.fusion.viewscategory.concluderemarks

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryConcludingRemarksViewProvider : CategoryViewProvider() {

    private val dialogViewProvider: ViewProvider? by lazy {
            ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val basicConcludingRemarksViewProvider: ViewProvider? by lazy {
            ViewProviderFactory.getProviderByPath("View.Path.BASIC_CONCLUDING_VIEW")
    }

    override fun path(): InjectPath {
        return CategoryConcludingViewPath.instance
    }

    /**
     * A provider that is missing is left out by listOfNotNull rather than passed on as null.
     */
    override fun getSubViewProviders(): List<ViewProvider> {
        return listOfNotNull(dialogViewProvider, basicConcludingRemarksViewProvider)
    }
}
