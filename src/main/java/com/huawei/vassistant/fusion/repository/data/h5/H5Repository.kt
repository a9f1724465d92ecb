/*
 * Stores H5 banner lists and per-page detail lists through two DAOs and exposes both as LiveData
 * built from the DAO streams. Both writes suspend, and a banner refresh also clears all details.
 */
package com.huawei.vassistant.fusion.repository.data.h5

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

/**
 * H5数据仓库
 *
 */
class H5Repository(
    private val h5Dao: H5Dao,
    private val h5DetailDao: H5DetailDao
) {

    fun getH5DetailListLiveData(pageId: String): LiveData<List<H5DetailInfo>> =
        h5DetailDao.getH5DetailList(pageId).asLiveData()

    fun getH5ListLiveData(): LiveData<List<H5Info>> = h5Dao.getH5List().asLiveData()

    suspend fun updateH5DetailList(h5DetailList: List<H5DetailInfo>, pageId: String) {
        // Only this page's rows are replaced: its existing details are deleted before the new list
        // is inserted.
        val recentList = h5DetailDao.getH5DetailListImmediately(pageId)
        recentList?.let {
            h5DetailDao.deleteH5DetailList(it)
        }
        h5DetailDao.insertH5DetailList(h5DetailList)
    }

    suspend fun updateH5List(h5List: List<H5Info>) {
        // Both tables are cleared before the insert, so details left from the previous banner set
        // are discarded.
        h5Dao.clearWithoutNotify()
        h5DetailDao.clearWithoutNotify()
        h5Dao.insertH5List(h5List)
    }
}
