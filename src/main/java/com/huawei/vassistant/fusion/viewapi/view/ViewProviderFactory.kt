/*
 * Looks up an injected instance through InjectFactory, either by path string or by numeric id.
 * Both lookups then go through resolveProvider, which returns the instance only when it is a
 * ViewProvider and otherwise returns null after logging.
 */
package com.huawei.vassistant.fusion.viewapi.view

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.service.inject.InjectFactory
import java.util.Optional

/**
 * Provider的工厂类
 */
object ViewProviderFactory {
    /**
     * 根据路径获取到Provider
     *
     * @param path 路径
     */
    fun getProviderByPath(path: String): ViewProvider? {
        val oProvider = InjectFactory.getInstanceByPath(path)
        return resolveProvider(oProvider)
    }

    /**
     * 根据id获取到Provider
     *
     * @param id 唯一编号
     */
    fun getProviderById(id: Int): ViewProvider? {
        val oProvider = InjectFactory.getInstance(id)
        return resolveProvider(oProvider)
    }

    /**
     * An empty Optional and an instance of another type both end as null. The wrong-type case gets
     * a debug log first, and then both cases reach the shared error log below.
     */
    fun resolveProvider(oProvider: Optional<Any>): ViewProvider? {
        val provider = oProvider.map { objectInstance ->
            if (objectInstance is ViewProvider) {
                objectInstance
            } else {
                VaLog.d("ViewProviderFactory", "Not ViewProvider instance:$objectInstance")
                null
            }
        }.orElse(null)
        if (provider == null) {
            VaLog.e("ViewProviderFactory", "Not find ViewProvider")
        }
        return provider
    }
}
