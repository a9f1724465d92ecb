/*
 * Turns cloud data into stored rows. The non-suspend convert serializes the object and runs the
 * implementer's suspend convert on the work scope. Any list it yields is saved through
 * getRepository.
 */
package com.huawei.vassistant.fusion.repository.data

import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

interface BaseConverter : KoinComponent {
    fun getRepository(): BaseRepository<*>

    @Suppress("UNCHECKED_CAST")
    fun cloneMap(params: Map<*, *>?): LinkedHashMap<String, Any?> {
        val newParams: LinkedHashMap<String, Any?> = LinkedHashMap()
        if (params != null) {
            newParams.putAll(params as Map<String, Any?>)
        }
        return newParams
    }

    fun Map<*, *>?.cloneMap(): MutableMap<String, Any?> = cloneMap(this)

    suspend fun convert(json: String, additions: Map<*, *>?): Any?

    fun convert(cloudData: Any, additions: Map<*, *>?) {
        Coroutines.getWorkCoroutineScope().launch {
            val json = cloudData.toJson2()
            val dataList = convert(json, additions)
            // Null, non-list or empty results are dropped, which leaves the stored rows untouched.
            if (dataList is List<*> && dataList.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                (getRepository() as BaseRepository<Any?>).updateData(dataList)
            }
        }
    }
}
