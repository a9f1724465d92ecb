/*
 * Assembles the read-later category's data from two sub-fetchers: a title fetcher fed by the
 * read-later fetcher's title LiveData, then the read-later fetcher itself. They are returned in
 * that order and reported under CategoryReadLaterDataPath.
 */
package com.huawei.vassistant.fusion.viewscategory.readlater

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.basic.commondatafetcher.MyTitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.category.CategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryReadLaterDataFetcher: CategoryDataFetcher() {
    /**
     * Looked up only once. Because titleDataFetcher is initialized eagerly, this lookup runs at
     * construction, and the cast there throws unless the result is a TitleDataFetcher.
     */
    private val readLaterDataFetcher: DataFetcher? by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_READ_LATER_DATA")
    }

    // The read-later fetcher also supplies the title data shown above it
    val titleDataFetcher = MyTitleDataFetcher((readLaterDataFetcher as TitleDataFetcher).titleLiveData)

    private val dataFetchers by lazy {
        listOf(titleDataFetcher, readLaterDataFetcher)
    }

    override fun getSubDataFetchers(): List<DataFetcher?> {
        return dataFetchers
    }

    override fun path(): InjectPath = CategoryReadLaterDataPath
}
