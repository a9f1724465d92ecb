package com.huawei.vassistant.fusion.repository.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import org.koin.core.component.KoinComponent

interface BaseRepository<T> : KoinComponent {
    val dao: BaseDao<T>?
        get() = null

    val where: String?
        get() = null

    val whereValus: Array<Any>?
        get() = null

    /**
     * Without a dao, the returned LiveData never emits.
     */
    fun queryDataList(): LiveData<List<T>> {
        return dao?.queryDataList()?.asLiveData() ?: MutableLiveData()
    }

    /**
     * Deletes the matching rows before inserting, so only the new list remains; with no dao,
     * nothing happens.
     */
    suspend fun updateData(data: List<T>) {
        dao?.clearWithoutNotify(where, whereValus)
        dao?.updateData(data)
    }
}
