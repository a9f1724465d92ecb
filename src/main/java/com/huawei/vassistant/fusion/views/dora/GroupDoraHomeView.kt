/*
 * Groups the inherited title provider with a dora provider that is resolved by route path. Both
 * are keyed by columnId, and this class returns them as its sub-providers.
 */
package com.huawei.vassistant.fusion.views.dora

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_DORA_HOME_VIEW")
internal class GroupDoraHomeView(override val columnId : String) : HomeGroupViewProvider(columnId) {

    private val doraViewProvider: ViewProvider? by lazy {
        // columnId is passed as the only route parameter, and the result may be null.
        navigateWithParams<ViewProvider>("View.Path.BASIC_DORA_HOME_VIEW", listOf(columnId))
    }

    private val viewProviders: List<ViewProvider> by lazy {
        // Nulls are dropped, so the list holds zero to two providers, with the title first.
        listOfNotNull(titleViewProvider, doraViewProvider)
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return viewProviders
    }

    override fun path(): String = "View.Path.CATEGORY_DORA_HOME_VIEW"

}
