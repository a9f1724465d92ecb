/*
 * Adds a title fetcher to home-category fetchers, built from the main page repository's list for
 * this fetcher's path.
 */
package com.huawei.vassistant.fusion.viewapi.data.category

import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageRepository
import com.huawei.vassistant.fusion.viewapi.data.basic.commondatafetcher.HomeTitleDataFetcher
import org.koin.core.component.get

/**
 * HomeCategoryDataFetcher
 *
 */
abstract class HomeCategoryDataFetcher : CategoryDataFetcher() {
    private val mainPageRepository by lazy { get<MainPageRepository>() }
    /**
     * HomeTitle data
     */
    val homeTitleDataFetcher by lazy {
        // Built on first access, which is also when Koin resolves the repository, so path() must
        // be ready by then.
        HomeTitleDataFetcher(mainPageRepository
            .getListWithContentType(path().path))
    }
}
