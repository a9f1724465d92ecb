/*
 * Provides the home-page voice-skill section: the inherited titleViewProvider followed by a skill
 * provider that the router resolves for this group's columnId.
 */
package com.huawei.vassistant.fusion.viewscategory.skills

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

/**
 * A voice skill group view with a title and voiceSkill subView
 *
 */
@Router(path = "View.Path.CATEGORY_SKILL_HOME_VIEW")
@Keep
class GroupVoiceSkillViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {

    /**
     * Resolved lazily, at most once, with the columnId as its only route parameter. The result may
     * be null.
     */
    private val voiceSkillViewProvider by lazy {
        "View.Path.BASIC_SKILL_HOME_VIEW".navigateWithParams<ViewProvider>(listOf(columnId))
    }

    /**
     * Unlike the other groups, this builds a new list on every call. The providers inside are
     * still resolved only once, and null ones are left out.
     */
    override fun getSubViewProviders() = listOfNotNull(titleViewProvider, voiceSkillViewProvider)

    override fun path() = "View.Path.CATEGORY_SKILL_HOME_VIEW"
}
