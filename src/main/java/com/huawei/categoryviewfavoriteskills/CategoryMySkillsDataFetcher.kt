/*
 * Groups a title fetcher and the basic my-skill data fetcher under the my-skill category. The
 * basic fetcher is looked up by path string. The title fetcher wraps that fetcher's title live
 * data. Both are returned as sub-fetchers, title first.
 */
package com.huawei.categoryviewfavoriteskills

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.basic.commondatafetcher.MyTitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.category.CategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class CategoryMySkillsDataFetcher: CategoryDataFetcher(), KoinComponent {

    private val voiceSkillDataFetcher: DataFetcher? by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_SKILL_MY_DATA")
    }

    /**
     * Built at construction, so the lazy voiceSkillDataFetcher is resolved at once and its
     * titleLiveData is shared with this title fetcher.
     */
    private val titleDataFetcher: MyTitleDataFetcher =
        MyTitleDataFetcher((voiceSkillDataFetcher as TitleDataFetcher).titleLiveData)

    private val dataFetchers: List<DataFetcher> by lazy {
        listOfNotNull(titleDataFetcher, voiceSkillDataFetcher)
    }

    override fun getSubDataFetchers(): List<DataFetcher> = dataFetchers

    override fun path(): InjectPath = CategoryMySkillDataPath
}
