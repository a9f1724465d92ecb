/*
 * Supplies the banner data for the banner view path. Each read of data looks up BannerRepository
 * through Koin and wraps the repository's banner list LiveData. Initialization only writes a log
 * line, so the fetcher itself keeps no state.
 */
package com.huawei.vassistant.fusion.views.banner

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.basicviewbanner.data.BannerLiveData
import com.huawei.operationapi.data.banner.BannerRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Keep
class BannerDataFetcher : BasicDataFetcher(), KoinComponent {

    override fun path(): BannerDataPath {
        return BannerDataPath.instance
    }

    /**
     * Each read resolves the repository again and returns a new wrapper around the repository's
     * own LiveData, so observers share that source.
     */
    override val data: Data get() {
        val bannerListLiveData = get<BannerRepository>().getBannerListLiveData()
        return BannerLiveData(bannerListLiveData)
    }

    override fun doInitData() {
        VaLog.info(TAG, "initData")
    }

    companion object {
        const val TAG = "BannerDataFetcher"
    }
}
