/*
 * Supplies data for the epidemic home category by pairing the inherited home title fetcher with a
 * basic epidemic fetcher found by key. path() returns the path object whose create() builds this
 * class.
 */
package com.huawei.vassistant.fusion.viewscategory.epidemic

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryCovidStatusDataFetcher : HomeCategoryDataFetcher() {
    override fun path(): InjectPath {
        return CategoryCovidDataPath
    }

    private val basicCovidStatusDataFetcher by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_EPIDEMIC_DATA")
    }

    /**
     * listOfNotNull drops any null entry, so if a fetcher is missing the list just gets shorter,
     * with the title fetcher kept first.
     */
    override fun getSubDataFetchers(): List<DataFetcher?> {
        return listOfNotNull(homeTitleDataFetcher, basicCovidStatusDataFetcher)
    }
}
