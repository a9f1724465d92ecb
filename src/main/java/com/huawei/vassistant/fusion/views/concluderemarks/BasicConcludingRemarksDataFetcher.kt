/*
 * Supplies the concluding remarks data. The fetcher holds no state and loads nothing:
 * initialization only logs, and every data read builds a new ConcludingRemarksLiveData.
 */
package com.huawei.vassistant.fusion.views.concluderemarks

import androidx.annotation.Keep
import com.huawei.baiscviewconcludingremarks.ConcludingRemarksLiveData
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent

@Keep
class BasicConcludingRemarksDataFetcher : BasicDataFetcher(), KoinComponent {
    override fun path(): InjectPath {
        return ConcludingRemarksDataPath.instance
    }

    /**
     * A new object is created on each access, so two reads never return the same instance.
     */
    override val data: Data get() {
        return ConcludingRemarksLiveData("")
    }

    override fun doInitData() {
        VaLog.info(TAG, "initData")
    }

    companion object {
        const val TAG = "BasicConcludingRemarksDataFetcher"
    }
}
