/*
 * Supplies the epidemic status card's data by wrapping the status LiveData from a
 * CovidStatusRepository that Koin resolves. Initialization only writes a log line. The repository
 * lookup waits until data is first read, and every wrapper returned afterwards shares that one
 * LiveData.
 */
package com.huawei.vassistant.fusion.views.epidemic.data

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.basicviewcovidstatus.data.CovidStatusLiveDataWrapper
import com.huawei.operationapi.data.covidstatus.CovidStatusInfo
import com.huawei.operationapi.data.covidstatus.CovidStatusRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class BasicCovidStatusDataFetcher : BasicDataFetcher(), KoinComponent {
    companion object {
        const val TAG = "BasicCovidStatusDataFetcher"
    }

    /**
     * Resolved from Koin on first access and then reused, so the repository must be registered
     * before data is read.
     */
    private val covidStatusLiveData: LiveData<CovidStatusInfo> by lazy {
        getKoin().get<CovidStatusRepository>().covidStatusInfoLiveData
    }

    override fun doInitData() {
        VaLog.info(TAG, "doInitData")
    }

    /**
     * Builds a fresh wrapper on each read, but always around the same cached LiveData.
     */
    override val data: Data get() {
        return CovidStatusLiveDataWrapper(
            covidStatusLiveData
        )
    }

    override fun path(): InjectPath {
        return CovidStatusDataPath
    }
}
