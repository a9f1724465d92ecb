/*
 * Supplies empty-page data by forwarding each data read to a UserEmptyPageInterface. That
 * interface is resolved from Koin on the first read, with this fetcher's context as the parameter,
 * and is reused afterwards; initialisation does nothing but log.
 */
package com.huawei.vassistant.fusion.views.userempty

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

@Keep
class UserEmptyViewDataFetcher : BasicDataFetcher(), KoinComponent {
    companion object {
        const val TAG = "UserEmptyViewDataFetcher"
    }

    // Resolved from Koin with this fetcher's context as definition parameter
    private val userEmptyPageInterface: UserEmptyPageInterface by lazy { getKoin().get<UserEmptyPageInterface>(null) { parametersOf(context) } }

    override fun doInitData() {
        VaLog.info(TAG, "initData")
    }

    override fun path(): InjectPath {
        return UserEmptyDataPath
    }

    /**
     * This is not cached: every read logs and fetches data from the interface again. The first
     * read also triggers the Koin lookup, so the lookup uses whatever context the fetcher holds at
     * that moment.
     */
    override val data: Data get() {
        VaLog.info(TAG, "getData")
        return userEmptyPageInterface.data
    }
}
