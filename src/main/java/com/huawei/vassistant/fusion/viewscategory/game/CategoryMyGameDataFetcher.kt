/*
 * Supplies data for the 'my game' category. The voice game fetcher found by key also gives the
 * title live data, and that data is wrapped in a MyTitleDataFetcher. Both fetchers are returned as
 * sub-fetchers, with the title first.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.basic.commondatafetcher.MyTitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.category.CategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class CategoryMyGameDataFetcher : CategoryDataFetcher(), KoinComponent {
    override fun path(): InjectPath {
        return CategoryMyGameDataPath
    }

    /**
     * This is declared before titleDataFetcher, so the lazy delegate already exists when that
     * initializer runs, and it is first resolved during construction.
     */
    private val voiceGameDataFetcher by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_GAME_HOME_DATA")
    }

    // The game fetcher must provide the title data; a missing fetcher fails here
    val titleDataFetcher = MyTitleDataFetcher((voiceGameDataFetcher as TitleDataFetcher).getTitleLiveData())

    /**
     * This list is computed on the first getSubDataFetchers call, and the same list is returned on
     * every later call.
     */
    private val dataFetchers by lazy {
        listOfNotNull(titleDataFetcher, voiceGameDataFetcher)
    }

    override fun getSubDataFetchers(): List<DataFetcher?> {
        return dataFetchers
    }
}
