/*
 * Builds the Dora home category's data from two sub-fetchers. The first is homeTitleDataFetcher,
 * which this class does not declare; the second is a fetcher looked up by path. Both lists resolve
 * lazily, on the first getSubDataFetchers call.
 */
package com.huawei.vassistant.fusion.viewscategory.dora

import androidx.annotation.Keep

import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

import org.koin.core.component.KoinComponent

@Keep
class CategoryDoraHomeDataFetcher : HomeCategoryDataFetcher(), KoinComponent {
    private val radioDataFetcher: DataFetcher? by lazy {
        // The lookup can return null, and the list below keeps that null entry.
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_DORA_HOME_DATA")
    }

    private val dataFetchers: List<DataFetcher?> by lazy {
        listOf(homeTitleDataFetcher, radioDataFetcher)
    }

    override fun getSubDataFetchers(): List<DataFetcher?> = dataFetchers

    override fun path(): InjectPath {
        return CategoryDoraHomeDataPath
    }
}
