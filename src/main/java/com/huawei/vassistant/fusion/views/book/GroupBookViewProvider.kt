/*
 * Supplies the book category group view under its router path, returning the inherited title
 * provider followed by a book content provider as its sub views.
 */
package com.huawei.vassistant.fusion.views.book

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_BOOK_VIEW")
class GroupBookViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    /**
     * Resolved once, on first access, by routing to the basic book view path with this column id,
     * and may be null.
     */
    private val dialogViewProvider: ViewProvider? by lazy {
        "View.Path.BASIC_BOOK_VIEW".navigateWithParams(listOf(columnId), ViewProvider::class.java) as ViewProvider?
    }

    override fun path(): String {
        return "View.Path.CATEGORY_BOOK_VIEW"
    }

    override fun getSubViewProviders(): List<ViewProvider?> {
        return arrayListOf(titleViewProvider, dialogViewProvider)
    }
}
