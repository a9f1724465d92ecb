/*
 * Groups the inherited homeTitleDataFetcher with a radio data fetcher looked up by path key, in
 * that order. It ties itself to CategoryRadioDataPath.
 */
package com.huawei.vassistant.fusion.viewscategory.radio

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class CategoryRadioDataFetcher: HomeCategoryDataFetcher(), KoinComponent {

    private val radioDataFetcher by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_RADIO_DATA")
    }

    /**
     * Built once and cached, so every call to getSubDataFetchers returns the same list. The radio
     * fetcher lookup happens on that first call.
     */
    private val dataFetchers by lazy {
        listOf (homeTitleDataFetcher, radioDataFetcher)
    }

    override fun getSubDataFetchers(): List<DataFetcher> {
        return dataFetchers
    }

    override fun path(): InjectPath = CategoryRadioDataPath
}
