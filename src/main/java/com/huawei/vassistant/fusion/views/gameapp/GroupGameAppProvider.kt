/*
 * Groups a title provider and a game app view provider for one column, returning both as
 * sub-providers in that order.
 */
package com.huawei.vassistant.fusion.views.gameapp

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_GAME_APP_VIEW")
class GroupGameAppProvider(override val columnId: String): HomeGroupViewProvider(columnId) {
    /**
     * Resolved lazily through the router path, with columnId as the only parameter. The result is
     * nullable, and getSubViewProviders passes a null on unchanged.
     */
    private val viewiewProvider: ViewProvider? by lazy {
        "View.Path.BASIC_GAME_APP_VIEW".navigateWithParams(
                mutableListOf<Any>(columnId), ViewProvider::class.java)
    }

    override fun getSubViewProviders(): List<ViewProvider?> {
        return listOf(titleViewProvider, viewiewProvider)
    }

    override fun path(): String {
        return "View.Path.CATEGORY_GAME_APP_VIEW"
    }
}
