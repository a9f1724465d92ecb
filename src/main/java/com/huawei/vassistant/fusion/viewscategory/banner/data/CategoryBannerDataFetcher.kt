/*
 * Gathers the data for the banner category on the home page. It combines the inherited title
 * fetcher with a banner fetcher found by key, keeping that order.
 */
package com.huawei.vassistant.fusion.viewscategory.banner.data

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryBannerDataFetcher : HomeCategoryDataFetcher() {

    /**
     * Resolved once, on first use; if the lookup returns null, listOfNotNull drops it and only the
     * title entry is left.
     */
    private val bannerDataFetcher: DataFetcher? by lazy {
            DataFetcherFactory.fetchByPath("Data.Path.BASIC_BANNER_DATA")
    }

    override fun path(): InjectPath {
        return CategoryBannerDataPath.instance
    }

    override fun getSubDataFetchers(): List<DataFetcher> {
        return listOfNotNull(homeTitleDataFetcher, bannerDataFetcher)
    }

}
