/*
 * Builds the 'my game' category view from a title provider and a skill round provider, each found
 * by key on first use. The category's space height is read from a dimension resource, and path()
 * links back to CategoryMyGameViewPath.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryMyGameViewProvider : CategoryViewProvider() {
    override fun path(): InjectPath {
        return CategoryMyGameViewPath
    }

    private val dialogViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_MY_VIEW")
    }

    private val voiceGameViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_SKILL_ROUND_VIEW")
    }
    /**
     * This list is built once, on the first getSubViewProviders call. listOfNotNull leaves out a
     * key that resolves to null and keeps the title provider ahead of the round provider.
     */
    private val viewProviders by lazy {
        listOfNotNull(dialogViewProvider, voiceGameViewProvider)
    }

    /**
     * getDimensionPixelOffset converts the dimension to pixels and truncates the result to an Int.
     */
    override fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
    }

    override fun getSubViewProviders(): List<ViewProvider?> {
        return viewProviders
    }
}
