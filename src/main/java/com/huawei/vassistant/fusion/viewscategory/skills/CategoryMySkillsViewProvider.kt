/*
 * Lays out the my-skill category as a title view followed by a round skill view, spaced by a
 * dimension resource. The provider reports CategoryMySkillViewPath, whose create builds this
 * class.
 */
package com.huawei.vassistant.fusion.viewscategory.skills

import android.content.Context
import androidx.annotation.Keep
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryMySkillsViewProvider: CategoryViewProvider() {
    /**
     * Resolves the basic my-title view path, the same one the read-later category uses.
     */
    private val dialogViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_MY_VIEW")
    }

    private val voiceSkillViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_SKILL_ROUND_VIEW")
    }

    private val viewProviders by lazy {
        listOf(dialogViewProvider, voiceSkillViewProvider)
    }

    /**
     * getDimensionPixelOffset converts the dimension to pixels for this context's density and
     * truncates the result to an int.
     */
    override fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
    }

    override fun getSubViewProviders(): List<ViewProvider?> {
        return viewProviders
    }

    override fun path(): InjectPath = CategoryMySkillViewPath
}
