/*
 * Builds the home-screen group for the suggestion column from the title provider inherited from
 * the base class and a suggestion provider found through the router by path and this column's id.
 * getSubViewProviders hands back one cached list. A provider that resolves to null is dropped, so
 * the list holds zero, one or two entries.
 */
package com.huawei.vassistant.fusion.viewscategory.suggestion

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Router(path = "View.Path.CATEGORY_SUGGESTION_VIEW")
@Keep
class GroupSuggestionView(override val columnId: String) : HomeGroupViewProvider(columnId) {

    /**
     * Resolved once, on first access; it can be null when navigation yields nothing for this path.
     */
    private val suggestionView: ViewProvider? by lazy {
        navigateWithParams(
            path = "View.Path.BASIC_SUGGESTION_VIEW",
            params = listOf(columnId),
            clazz = ViewProvider::class.java
        )
    }

    companion object {
        const val TAG = "GroupSuggestionView"
    }

    private val viewProviders: List<ViewProvider> by lazy {
        listOfNotNull(
            titleViewProvider,
            suggestionView
        )
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return viewProviders
    }

    override fun path(): String {
        return "View.Path.CATEGORY_SUGGESTION_VIEW"
    }
}
