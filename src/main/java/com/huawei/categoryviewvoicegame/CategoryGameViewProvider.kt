/*
 * Supplies the game category view: a title view and the basic game view, each looked up lazily by
 * path and stacked in that order, with vertical spacing taken from a dimension resource.
 */
package com.huawei.categoryviewvoicegame

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider

@Keep
class CategoryGameViewProvider(): CategoryViewProvider() {

    private val dialogViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val voiceGameViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_GAME_HOME_VIEW")
    }

    override fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.home_category_margin_vertical)
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        // A path that yields no provider is dropped, so this list holds zero to two entries.
        return listOfNotNull(dialogViewProvider, voiceGameViewProvider)
    }
    override fun path(): String = CategoryGameViewPath.path
}
