/*
 * Supplies data for the game home category by pairing the inherited home title fetcher with a
 * voice game fetcher found by key. path() returns CategoryGameDataPath, which constructs this
 * class.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class CategoryGameDataFetcher : HomeCategoryDataFetcher(), KoinComponent {
    override fun path(): InjectPath {
        return CategoryGameDataPath
    }

    private val voiceGameDataFetcher by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_GAME_MY_DATA")
    }

    /**
     * The title fetcher comes before the game fetcher, and listOfNotNull removes any null, so an
     * unresolved key leaves out that entry instead of adding a null.
     */
    override fun getSubDataFetchers(): List<DataFetcher?> {
        return listOfNotNull(homeTitleDataFetcher, voiceGameDataFetcher)
    }
}
