/*
 * Serves a column's group view: the inherited title provider followed by a provider looked up by
 * path with the column id.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_GAME_HOME_VIEW")
class GroupGameViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    /**
     * Resolved on first access and kept afterwards; a null result stays cached, since lazy records
     * whatever the initializer returned.
     */
    private val voiceGameViewProvider: ViewProvider?
            by lazy {
                navigateWithParams("View.Path.BASIC_GAME_HOME_VIEW", mutableListOf(columnId), ViewProvider::class.java)
    }

    override fun path(): String {
        return "View.Path.CATEGORY_GAME_HOME_VIEW"
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return listOf(titleViewProvider, voiceGameViewProvider) as List<ViewProvider>
    }
}
