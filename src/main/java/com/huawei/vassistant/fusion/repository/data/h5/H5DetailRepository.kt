/*
 * Wraps H5DetailDao so callers observe one page's rows as LiveData and replace that page's rows in
 * a single suspend call.
 */
package com.huawei.vassistant.fusion.repository.data.h5

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

class H5DetailRepository(private val h5DetailDao: H5DetailDao) {
    fun getH5DetailListLiveData(pageId: String): LiveData<List<H5DetailInfo>> {
        return h5DetailDao.queryDataList(pageId).asLiveData()
    }

    /**
     * Rows for pageId are cleared before the new list is written, so entries missing from the list
     * are gone; an empty list leaves the page empty.
     */
    suspend fun updateH5DetailList(h5DetailList: List<H5DetailInfo>, pageId: String) {
        h5DetailDao.clearWithoutNotify("pageId = ?", arrayOf(pageId))
        h5DetailDao.updateData(h5DetailList)
    }
}
