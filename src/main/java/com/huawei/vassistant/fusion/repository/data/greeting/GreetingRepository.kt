/*
 * Serves two greeting stores: an offline table looked up by hour, and the online greeting DAO,
 * which is exposed as this repository's BaseRepository DAO. Each DAO is fetched from Koin on first
 * use. The object's own scope is used when it is a KoinScopeComponent, with the root scope as the
 * fallback.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.huawei.vassistant.fusion.repository.data.greeting

import com.huawei.operationapi.data.greeting.OfflineGreeting
import com.huawei.operationapi.data.greeting.OfflineGreetingDao
import com.huawei.vassistant.fusion.repository.data.BaseDao
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class GreetingRepository : BaseRepository<OnlineGreeting> {

    private val offlineGreetingDao: OfflineGreetingDao by lazy {
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        scope.get()
    }

    private val onlineGreetingDao: OnlineGreetingDao by lazy {
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        scope.get()
    }

    /**
     * Passes the hour straight to the offline DAO and returns its flow unchanged. The hour is not
     * range-checked here.
     */
    fun getOfflineGreeting(hour: Int): Flow<OfflineGreeting> {
        return offlineGreetingDao.getOfflineGreetings(hour)
    }

    override fun getDao(): BaseDao<OnlineGreeting> = onlineGreetingDao
}
