/*
 * Lays out the home skill category as a home title view followed by the round skill view shared
 * with the my-skill category. The views are spaced by the home category vertical margin resource.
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
class CategoryVoiceSkillViewProvider: CategoryViewProvider() {
    private val dialogViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val voiceSkillViewProvider by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_SKILL_ROUND_VIEW")
    }

    override fun getCategorySpaceHeight(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.home_category_margin_vertical)
    }

    /**
     * Builds a fresh list on each call. The first call also triggers both lazy provider lookups,
     * which are then cached.
     */
    override fun getSubViewProviders(): List<ViewProvider?> {
        return listOf(dialogViewProvider, voiceSkillViewProvider)
    }

    override fun path(): InjectPath = CategoryHomeSkillViewPath
}
