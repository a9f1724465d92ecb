/*
 * Repository over OptRecordDao, with the DAO built lazily from the shared OperationDatabase on
 * first use. Reads turn the DAO's Flow into LiveData. Writes are launched on the work coroutine
 * scope, so callers return before the database change completes.
 */
package com.huawei.vassistant.fusion.repository.data.optrecord

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import kotlinx.coroutines.launch

class OptRecordRepository : BaseRepository<OptRecordInfo> {

    private val dtDao by lazy {
        OperationDatabase.getInstance(AppConfig.getAppContext()).optRecordDao()
    }

    override fun getDao(): OptRecordDao {
        return dtDao
    }

    fun queryDataList(type: String): LiveData<List<OptRecordInfo>> {
        return dtDao.queryDataList(type).asLiveData()
    }

    /**
     * Wraps the single record in a list so it can go through the base DAO's list-based update.
     */
    fun updateData(record: OptRecordInfo) {
        Coroutines.getWorkCoroutineScope().launch {
            dtDao.updateData(listOf(record))
        }
    }

    fun delete(list: List<OptRecordInfo>) {
        Coroutines.getWorkCoroutineScope().launch {
            dtDao.delete(list)
        }
    }
}
