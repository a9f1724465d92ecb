/*
 * Builds a category view from two sub-view providers that are looked up by path: the title
 * provider first, then the Dora provider. Each lookup runs lazily on first access and only once
 * per instance. path() reuses CategoryMyDoraViewPath's string, so this provider reports the same
 * path it is registered under.
 */
package com.huawei.categoryviewfavoritedora

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider

@Keep
class CategoryMyDoraViewProvider: CategoryViewProvider() {
    private val myTitleViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_MY_VIEW")
    }

    private val doraViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_DORA_MY_VIEW")
    }

    /**
     * listOfNotNull drops any lookup that returned null, so the list holds zero to two providers,
     * title first. Because the list is lazy, a provider registered after the first access is not
     * picked up.
     */
    private val viewProviders by lazy {
        listOfNotNull(myTitleViewProvider, doraViewProvider)
    }

    override fun getCategorySpaceHeight(context: Context): Int {
        // getDimensionPixelOffset converts the dimension to pixels and truncates any fraction, so
        // the spacing is a whole pixel count.
        return context.resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
    }

    override fun path(): String = CategoryMyDoraViewPath.path

    override fun getSubViewProviders(): List<ViewProvider> = viewProviders
}
