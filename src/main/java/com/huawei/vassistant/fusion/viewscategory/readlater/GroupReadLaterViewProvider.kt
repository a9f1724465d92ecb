/*
 * Assembles a read-later section as a title followed by the read-later content provider, both
 * resolved through the router. The title is not fixed: it comes from the content provider's
 * getTitleData. Reading the lazy list therefore resolves the content provider first, and without
 * that provider there is no title.
 */
package com.huawei.vassistant.fusion.viewscategory.readlater

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.GroupViewProvider
import com.huawei.vassistant.router.Router

/**
 * A group view provide a read later title and basic read later view
 *
 */
@Router(path = "View.Path.CATEGORY_READ_LATER_VIEW")
@Keep
class GroupReadLaterViewProvider : GroupViewProvider() {

    private val readLaterViewProvider by lazy {
        "View.Path.BASIC_READ_LATER_VIEW".navigate<ViewProvider>()
    }

    private val titleViewProvider by lazy {
        // If the content provider or its title data is null, no title provider is created.
        // Otherwise the title data is the single route parameter.
        readLaterViewProvider?.getTitleData()?.let { titleData ->
            "View.Path.BASIC_TITLE_MY_VIEW".navigateWithParams<ViewProvider>(listOf(titleData))
        }
    }

    /**
     * The list is built once, title first. With no title, it holds only the content provider. With
     * neither, it is empty.
     */
    private val viewProviders by lazy { listOfNotNull(titleViewProvider, readLaterViewProvider) }

    override fun getSubViewProviders() = viewProviders

    override fun path() = "View.Path.CATEGORY_READ_LATER_VIEW"
}
