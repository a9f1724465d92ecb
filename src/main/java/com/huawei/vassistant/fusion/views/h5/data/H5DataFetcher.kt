/*
 * Provides the H5 list: each read of data resolves H5Repository from Koin and wraps its
 * h5ListLiveData, while initialization only logs.
 */
package com.huawei.vassistant.fusion.views.h5.data

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.h5.H5Repository
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class H5DataFetcher : BasicDataFetcher(), KoinComponent {

    companion object {
        const val TAG = "H5DataFetcher"
    }

    override fun doInitData() {
        VaLog.i(TAG, "initData")
    }

    /**
     * A getter, not a stored value, so each read builds a new H5LiveData wrapper; H5ViewProvider
     * reads it when binding.
     */
    override val data: Data get() {
        val h5Repository = getKoin().get<H5Repository>()
        return H5LiveData(h5Repository.h5ListLiveData)
    }

    override fun path(): InjectPath {
        return H5DataPath
    }
}
