/*
 * Groups a title fetcher and a suggestion fetcher, found by path, into the sub-fetcher list for
 * the suggestion category.
 */
package com.huawei.vassistant.fusion.viewscategory.suggestion

import androidx.annotation.Keep

import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

import org.koin.core.component.KoinComponent

@Keep
class CategorySuggestionDataFetcher : HomeCategoryDataFetcher(), KoinComponent {

    /**
     * Looked up once on first access. Its nullable type lets the list below carry a null entry.
     */
    private val suggestionDataFetcher: DataFetcher? by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_SUGGESTION_DATA")
    }

    /**
     * This list is cached, so every getSubDataFetchers call returns the same list, with the title
     * fetcher first.
     */
    private val dataFetchers: List<DataFetcher?> by lazy {
        listOf(
            homeTitleDataFetcher,
            suggestionDataFetcher
        )
    }

    override fun getSubDataFetchers() = dataFetchers

    override fun path(): InjectPath = CategorySuggestionDataPath
}
