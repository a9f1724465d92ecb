/*
 * Gathers the data for the concluding-remarks category on the home page. It uses the inherited
 * title fetcher, followed by the basic concluding fetcher found by key.
 */
package com.huawei.vassistant.fusion.viewscategory.concluderemarks

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryConcludingRemarksDataFetcher : HomeCategoryDataFetcher() {

    private val basicConcludingRemarksDialogDataFetcher: DataFetcher? by lazy {
            DataFetcherFactory.fetchByPath("Data.Path.BASIC_CONCLUDING_DATA")
    }

    override fun path(): InjectPath {
        return CategoryConcludingDataPath.instance
    }

    /**
     * The order is title first, then concluding data; any null lookup is dropped, so the list
     * shrinks instead of holding nulls.
     */
    override fun getSubDataFetchers(): List<DataFetcher> {
        return listOfNotNull(homeTitleDataFetcher, basicConcludingRemarksDialogDataFetcher)
    }
}
