/*
 * Builds the "my skills" section from a skills content provider and a title derived from it, both
 * found through the router. Everything is lazy, so the first call to getSubViewProviders resolves
 * the skills provider, then the title, then caches the pair.
 */
package com.huawei.vassistant.fusion.viewscategory.skills

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.GroupViewProvider
import com.huawei.vassistant.router.Router

/**
 * A group view provide a my skills title and basic my skills view
 *
 */
@Router(path = "View.Path.CATEGORY_SKILL_MY_VIEW")
@Keep
class GroupMySkillsViewProvider : GroupViewProvider() {

    /**
     * Takes no route parameters, unlike the home-page skill group, which passes a columnId.
     */
    private val voiceSkillViewProvider by lazy {
        "View.Path.BASIC_SKILL_MY_VIEW".navigate<ViewProvider>()
    }

    /**
     * Uses the same title route as the read-later group. A null skills provider or null title data
     * leaves the title out.
     */
    private val titleViewProvider by lazy {
        voiceSkillViewProvider?.getTitleData()?.let { titleData ->
            "View.Path.BASIC_TITLE_MY_VIEW".navigateWithParams<ViewProvider>(listOf(titleData))
        }
    }

    /**
     * Null entries are dropped, so the list holds zero, one or two providers, with the title
     * first.
     */
    private val viewProviders by lazy { listOfNotNull(titleViewProvider, voiceSkillViewProvider) }

    /**
     * The cached list is shared across calls.
     */
    override fun getSubViewProviders() = viewProviders

    override fun path() = "View.Path.CATEGORY_SKILL_MY_VIEW"
}
