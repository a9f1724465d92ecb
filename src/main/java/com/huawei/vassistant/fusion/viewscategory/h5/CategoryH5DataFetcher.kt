/*
 * Groups two data fetchers for the H5 category. The inherited homeTitleDataFetcher comes first and
 * a fetcher looked up by path key comes second. path() ties it back to CategoryH5DataPath.
 */
package com.huawei.vassistant.fusion.viewscategory.h5

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class CategoryH5DataFetcher: HomeCategoryDataFetcher(), KoinComponent {

    /**
     * Looked up once, on the first call to getSubDataFetchers.
     */
    private val h5DataFetcher by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_H5_DATA")
    }

    override fun getSubDataFetchers(): List<DataFetcher> {
        return listOf(homeTitleDataFetcher, h5DataFetcher)
    }

    override fun path(): InjectPath = CategoryH5DataPath
}
