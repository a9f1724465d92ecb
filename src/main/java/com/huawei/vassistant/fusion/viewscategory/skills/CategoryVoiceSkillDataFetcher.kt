/*
 * Combines the home title fetcher inherited from HomeCategoryDataFetcher with the home skill data
 * fetcher, title first, and reports CategoryHomeSkillDataPath.
 */
package com.huawei.vassistant.fusion.viewscategory.skills

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class CategoryVoiceSkillDataFetcher : HomeCategoryDataFetcher(), KoinComponent {
    private val voiceSkillDataFetcher: DataFetcher? by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_SKILL_HOME_DATA")
    }

    /**
     * Builds a new list on each call, though the skill fetcher inside it is looked up only once.
     */
    override fun getSubDataFetchers(): List<DataFetcher?> {
        return listOf(homeTitleDataFetcher, voiceSkillDataFetcher)
    }

    override fun path(): InjectPath = CategoryHomeSkillDataPath
}
