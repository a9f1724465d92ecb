/*
 * Reads and writes go through getDao, and with the default null DAO, queries return an empty
 * LiveData and updates do nothing.
 */
package com.huawei.vassistant.fusion.repository.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import org.koin.core.component.KoinComponent

interface BaseRepository<T> : KoinComponent {
    fun getDao(): BaseDao<T>? = null

    fun getWhere(): String? = null

    fun getWhereValus(): Array<Any>? = null

    fun queryDataList(): LiveData<List<T>> {
        return getDao()?.queryDataList()?.asLiveData() ?: MutableLiveData()
    }

    suspend fun updateData(data: List<T>) {
        // Clearing first lets the new list replace the old rows, but a false result is ignored, so
        // the insert runs anyway.
        getDao()?.clearWithoutNotify(getWhere(), getWhereValus())
        getDao()?.updateData(data)
    }
}
