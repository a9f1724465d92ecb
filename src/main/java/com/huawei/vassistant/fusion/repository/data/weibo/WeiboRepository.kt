/*
 * Exposes WeiboInfo rows from the injected WeiboDao as LiveData, either as the tab list or as the
 * rows for one tab title.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.vassistant.fusion.repository.data.BaseDao
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class WeiboRepository : BaseRepository<WeiboInfo> {

    private val weiboDao: WeiboDao by inject()

    fun queryTabList(): LiveData<List<WeiboInfo>> {
        return weiboDao.queryTabList().asLiveData()
    }

    override fun getDao(): BaseDao<WeiboInfo>? = weiboDao

    /**
     * tabTitle is passed through unchanged; the returned LiveData follows the DAO's flow.
     */
    fun queryDataList(tabTitle: String): LiveData<List<WeiboInfo>> {
        return weiboDao.queryDataList(tabTitle).asLiveData()
    }
}
