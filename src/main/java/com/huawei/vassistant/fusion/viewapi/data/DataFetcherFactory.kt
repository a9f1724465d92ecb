/*
 * Looks up the object registered under a path string through InjectFactory and returns it as a
 * DataFetcher, or null. An empty Optional and an instance of another type both end in null. Every
 * null result is logged as an error.
 */
package com.huawei.vassistant.fusion.viewapi.data

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.service.inject.InjectFactory

import java.util.Optional

/**
 * DataFetcherFactory
 * 根据Path创建DataFetcher
 */
object DataFetcherFactory {
    private const val TAG = "DataFetcherFactory"

    fun fetchByPath(path: String): DataFetcher? {
        return InjectFactory.getInstanceByPath(path).fromInjectEntry()
    }

    private fun Optional<Any>.fromInjectEntry(): DataFetcher? {
        return this.map { it.castToFetcher() }.orElse(null).also {
            if (it == null) {
                VaLog.e(TAG, "Not find ViewProvider")
            }
        }
    }

    private fun Any?.castToFetcher(): DataFetcher? {
        return when (this) {
            is DataFetcher -> {
                this
            }
            else -> {
                // This debug log comes first for a wrong type; the error log in fromInjectEntry
                // then follows for the same lookup.
                VaLog.debug(TAG, "Not DataFetcher instance:$this")
                null
            }
        }
    }
}
