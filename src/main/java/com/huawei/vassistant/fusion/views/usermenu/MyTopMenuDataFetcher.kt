/*
 * Provides top-menu data. Every read of data posts a new TopMenu to one shared LiveData and
 * returns a new TopMenuData that wraps that same LiveData.
 */
package com.huawei.vassistant.fusion.views.usermenu

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class MyTopMenuDataFetcher : BasicDataFetcher(), KoinComponent {
    companion object {
        const val TAG = "MyTopMenuDataFetcher"
    }

    /**
     * One instance is kept for the fetcher's whole lifetime, so every TopMenuData it returns
     * observes the same stream.
     */
    val topMenuData: MutableLiveData<TopMenu> = MutableLiveData()

    override fun doInitData() {
        VaLog.info(TAG, "initData")
    }

    override fun path(): InjectPath {
        return MyTopMenuDataPath
    }

    override val data: Data? get() {
        val topMenu = TopMenu("Title Menu")
        // postValue dispatches on the main thread later, so observers get the menu after data has
        // returned. If several posts happen before the dispatch, only the last one is delivered.
        topMenuData.postValue(topMenu)
        return TopMenuData(topMenuData)
    }
}
