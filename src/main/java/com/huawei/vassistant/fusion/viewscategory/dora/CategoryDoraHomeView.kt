/*
 * Builds the Dora home category view from two sub-view providers, a title view and a Dora content
 * view. Each provider is looked up by path on first use. They are listed in the same
 * title-then-content order as the fetchers in CategoryDoraHomeDataFetcher. The view also reports
 * the category's vertical spacing from a dimension resource.
 */
package com.huawei.vassistant.fusion.viewscategory.dora

import android.content.Context

import androidx.annotation.Keep

import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

import org.koin.core.component.KoinComponent

@Keep
class CategoryDoraHomeView : CategoryViewProvider(), KoinComponent {
    private val dialogViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }
    private val doraViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_DORA_HOME_VIEW")
    }
    private val viewProviders: List<ViewProvider?> by lazy {
        listOf(dialogViewProvider, doraViewProvider)
    }

    override fun getSubViewProviders(): List<ViewProvider?> = viewProviders

    override fun path(): InjectPath {
        return CategoryDoraHomeViewPath
    }

    override fun getCategorySpaceHeight(context: Context): Int {
        // getDimensionPixelOffset truncates to whole pixels, so a scaled value of 16.6px becomes
        // 16.
        return context.resources.getDimensionPixelOffset(
            R.dimen.home_category_margin_vertical
        )
    }
}
