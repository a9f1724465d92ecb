/*
 * Builds the suggestion category view from a home title view and a suggestion view, each looked up
 * by path. The lookups and the list resolve on first access and are then reused. The
 * title-then-suggestion order mirrors CategorySuggestionDataFetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.suggestion

import android.content.Context

import androidx.annotation.Keep

import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

import org.koin.core.component.KoinComponent

@Keep
class CategorySuggestionView : CategoryViewProvider(), KoinComponent {

    private val dialogViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val suggestionView: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_SUGGESTION_VIEW")
    }

    private val viewProviders: List<ViewProvider?> by lazy {
        listOf(
            dialogViewProvider,
            suggestionView
        )
    }

    /**
     * getDimensionPixelOffset converts the dimension to whole pixels for the context's density and
     * truncates the result, so 12.7 becomes 12.
     */
    override fun getCategorySpaceHeight(context: Context) =
        context.resources.getDimensionPixelOffset(R.dimen.home_category_margin_vertical)

    override fun getSubViewProviders() = viewProviders

    override fun path(): InjectPath = CategorySuggestionViewPath
}
