/*
 * Supplies the data for the Weibo card. The fetcher is registered under the Weibo data path, and
 * it wraps the Weibo list LiveData, which it gets from the repository through Koin, in a
 * WeiboLiveData object. Its init step does nothing except log.
 */
package com.huawei.vassistant.fusion.views.weibo

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.basicviewweibo.WeiboLiveData
import com.huawei.operationapi.data.weibo.WeiboInfo
import com.huawei.operationapi.data.weibo.WeiboRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Keep
class BasicWeiboDataFetcher: BasicDataFetcher(), KoinComponent {

    override fun path(): InjectPath {
        return WeiboDataPath.instance
    }

    override fun doInitData() {
        VaLog.info(TAG, "initData")
    }

    /**
     * This is a computed getter rather than a stored value, so each read looks up the repository
     * again and returns a new wrapper around its LiveData.
     */
    override val data: Data get() {
        val weiboListLiveData: LiveData<List<WeiboInfo>> = get<WeiboRepository>().getWeiboListLiveData()
        return WeiboLiveData(weiboListLiveData)
    }

    companion object {
        const val TAG = "BasicWeiboDataFetcher"
    }
}
