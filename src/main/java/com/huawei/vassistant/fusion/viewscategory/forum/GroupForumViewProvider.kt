/*
 * Pairs a column's inherited title provider with a provider found by path, the column id being the
 * only lookup parameter.
 */
package com.huawei.vassistant.fusion.viewscategory.forum

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_FORUM_VIEW")
class GroupForumViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    private val forumViewProvider: ViewProvider?
            by lazy {
                navigateWithParams("View.Path.BASIC_FORUM_VIEW", mutableListOf(columnId), ViewProvider::class.java)
            }

    override fun path(): String {
        return  "View.Path.CATEGORY_FORUM_VIEW"
    }

    /**
     * Builds a new two-item list on each call, title first; only the looked-up provider itself is
     * cached by its lazy delegate.
     */
    override fun getSubViewProviders(): List<ViewProvider> {
        return listOf(titleViewProvider, forumViewProvider) as List<ViewProvider>
    }
}
