/*
 * Assembles the My Dora category data from a Dora fetcher looked up by path and a title fetcher.
 * The title fetcher is built from that Dora fetcher's title LiveData, so the title follows the
 * Dora data source.
 */
package com.huawei.vassistant.fusion.viewscategory.dora

import androidx.annotation.Keep

import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.basic.commondatafetcher.MyTitleDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.category.CategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

import org.koin.core.component.KoinComponent

@Keep
class CategoryMyDoraDataFetcher : CategoryDataFetcher(), KoinComponent {
    private val doraDataFetcher: DataFetcher? by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_DORA_MY_DATA")
    }
    /**
     * This is initialized eagerly, so constructing the class forces the lazy lookup above at once.
     * The cast requires that fetcher to be a non-null TitleDataFetcher.
     */
    private val titleDataFetcher = MyTitleDataFetcher((doraDataFetcher as TitleDataFetcher).getTitleLiveData())

    private val dataFetchers: List<DataFetcher?> by lazy {
        listOf(titleDataFetcher, doraDataFetcher)
    }

    override fun getSubDataFetchers(): List<DataFetcher?> = dataFetchers

    override fun path(): InjectPath {
        return CategoryMyDoraDataPath
    }
}
