/*
 * Builds a home-screen category card from two sub-views that the view factory looks up by path: a
 * title view and an epidemic status view. Each lookup runs lazily on first access and its result
 * is cached. A lookup that returns null is left out, so the card can end up with two children,
 * one, or none. The card registers under the path held by CategoryCovidViewPath.
 */
package com.huawei.homecategorycovidstatus

import android.content.Context

import androidx.annotation.Keep

import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider

/**
 * view provider
 */
@Keep
class CategoryCovidStatusViewProvider : CategoryViewProvider() {
    private val dialogViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val basicCovidStatusViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_EPIDEMIC_VIEW")
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        // listOfNotNull keeps the title view ahead of the status view. If the title lookup fails,
        // the list holds only the status view.
        return listOfNotNull(dialogViewProvider, basicCovidStatusViewProvider)
    }

    override fun path(): String {
        return CategoryCovidViewPath.path
    }

    override fun getCategorySpaceHeight(context: Context):Int{
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        return context.resources.getDimensionPixelOffset(
            R.dimen.home_category_margin_vertical)
    }

}
