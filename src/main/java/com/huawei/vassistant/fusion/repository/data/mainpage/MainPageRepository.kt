@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.huawei.vassistant.fusion.repository.data.mainpage

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.vassistant.fusion.repository.data.BaseDao
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class MainPageRepository: BaseRepository<MainPageColumnInfo> {
    /**
     * Lazy, so the DAO is looked up in Koin on first use rather than at construction.
     */
    private val mainPageDao: MainPageColumnDao by lazy {
        val component: KoinComponent = this
        // Resolve from the component's own scope if it has one, otherwise from the root scope
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
            .get<MainPageColumnDao>()
    }

    override fun getDao(): BaseDao<MainPageColumnInfo> {
        return mainPageDao
    }

    /**
     * 根据id查询总卡片信息;
     * 该查询返回LiveData;
     * @param id String 卡片id;
     * @return LiveData<MainPageColumnInfo>
     */
    fun queryDataWithId(id: String): LiveData<MainPageColumnInfo> {
        // The LiveData collects the Flow only while observed and re-emits when the table changes.
        return mainPageDao.queryDataWithId(id).asLiveData()
    }
}
