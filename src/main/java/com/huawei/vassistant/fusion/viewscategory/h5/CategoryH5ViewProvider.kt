/*
 * Builds the H5 category view from two child providers looked up by path key: a home title view,
 * then an H5 view. This is the same order as the fetchers in CategoryH5DataFetcher. path() links
 * back to CategoryH5ViewPath, and the category spacing comes from a dimension resource.
 */
package com.huawei.vassistant.fusion.viewscategory.h5

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryH5ViewProvider: CategoryViewProvider() {

    /**
     * Both lookups happen on first access, not when the provider is built.
     */
    private val dialogViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val h5ViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_H5_VIEW")
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return listOf(dialogViewProvider, h5ViewProvider)
    }

    override fun path(): InjectPath = CategoryH5ViewPath

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    override fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.home_category_margin_vertical)
    }
}
