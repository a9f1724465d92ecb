/*
 * Supplies the weibo category's sub-fetchers: the inherited title fetcher, followed by a weibo
 * fetcher found by path.
 */
package com.huawei.vassistant.fusion.viewscategory.weibo

import androidx.annotation.Keep

import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.data.DataFetcherFactory
import com.huawei.vassistant.fusion.viewapi.data.category.HomeCategoryDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryWeiboDataFetcher : HomeCategoryDataFetcher() {

    private val basicWeiboDataFetcher: DataFetcher? by lazy {
        DataFetcherFactory.fetchByPath("Data.Path.BASIC_WEIBO_DATA")
    }

    /**
     * A new list is built on each call, but its entries are the lazily resolved fetchers, and
     * either may be null.
     */
    override fun getSubDataFetchers() = listOf(
        homeTitleDataFetcher,
        basicWeiboDataFetcher
    )

    override fun path(): InjectPath = CategoryWeiboDataPath

}
