/*
 * Supplies the read-later category's views: a title view provider, then the read-later view
 * provider. They come in the same order as the sub-fetchers of CategoryReadLaterDataFetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.readlater

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryReadLaterViewProvider : CategoryViewProvider() {
    /**
     * Resolved once, on the first call to getSubViewProviders, when the shared viewProviders list
     * is built.
     */
    private val titleViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_MY_VIEW")
    }

    private val readLaterViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_READ_LATER_VIEW")
    }

    private val viewProviders by lazy {
        listOf(titleViewProvider, readLaterViewProvider)
    }

    override fun getSubViewProviders(): List<ViewProvider?> {
        return viewProviders
    }

    /**
     * Returns a fixed 50 whatever the context, unlike the skill providers, which read a dimension
     * resource.
     */
    override fun getCategorySpaceHeight(context: Context): Int {
        return 50
    }

    override fun path(): InjectPath = CategoryReadLaterViewPath
}
