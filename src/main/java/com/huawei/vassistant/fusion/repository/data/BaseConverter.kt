package com.huawei.vassistant.fusion.repository.data

import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

interface BaseConverter<T> : KoinComponent {
    val repository: BaseRepository<T>

    /**
     * Always returns a new mutable map that keeps insertion order; a null input gives an empty
     * map.
     */
    fun cloneMap(params: Map<String, Any>?): Map<String, Any?> {
        val newParams: MutableMap<String, Any?> = LinkedHashMap()
        if (params != null) {
            newParams.putAll(params)
        }
        return newParams
    }

    suspend fun convert(json: String, additions: Map<String?, Any?>?): List<T>

    /**
     * Runs in the background without returning a result; an empty conversion leaves stored data
     * unchanged.
     */
    fun convert(cloudData: Any, additions: Map<String?, Any?>?) {
        Coroutines.getWorkCoroutineScope().launch {
            val json = cloudData.toJson2()
            val dataList = convert(json, additions)
            if (dataList.isNotEmpty()) {
                repository.updateData(dataList)
            }
        }
    }
}
