/*
 * Registers and unregisters network-state callbacks with VaNetWorkUtil. Each (Boolean) -> Unit
 * lambda is wrapped in a UnitConsumer, and the wrappers are kept in consumers so they can all be
 * removed at once. The add and remove methods hold the shared lock, so the check-then-register
 * step cannot interleave with another add or remove.
 */
package com.huawei.vassistant.fusion.basic.util

import com.huawei.vassistant.base.util.VaNetWorkUtil
import java.util.concurrent.CopyOnWriteArrayList
import org.koin.core.component.KoinComponent

/**
 * 网络相关工具方法
 *
 */
object NetWorkUtils : KoinComponent {
    /**
     * lock
     */
    val lock: Any = Any()

    /**
     * consumers
     */
    val consumers = CopyOnWriteArrayList<UnitConsumer>()

    /**
     * 网络状态监听是否注册
     *
     * @param networkChange networkChange
     * @return true已经注册
     */
    fun isRegistered(
        networkChange: (Boolean) -> Unit): Boolean {
        // The check builds a new wrapper, so a lambda counts as registered only if VaNetWorkUtil
        // treats this new UnitConsumer as matching the stored one.
        return VaNetWorkUtil.isNetworkListenerRegistered(UnitConsumer(networkChange))
    }

    /**
     * 判断网络是否可用
     *
     */
    fun isNetworkAvailable(): Boolean {
        return VaNetWorkUtil.isNetworkAvailable()
    }

    /**
     * 添加网络监听
     *
     * @param networkChange networkChange
     */
    fun addNetworkChangeListener(networkChange: (Boolean) -> Unit) {
        synchronized(lock) {
            if (!isRegistered(networkChange)) {
                UnitConsumer(networkChange).also {
                    consumers.add(it)
                    VaNetWorkUtil.registerNetworkListener(it)
                }
            }
        }
    }

    /**
     * 删除所有的网络监听
     *
     */
    fun removeAllNetworkChangeListeners() {
        synchronized(lock) {
            consumers.forEach {
                VaNetWorkUtil.unregisterNetworkListener(it)
            }
            // The list is copy-on-write, so the loop runs over a snapshot, and clearing it
            // afterwards drops every stored wrapper.
            consumers.clear()
        }
    }

    /**
     * 删除网络监听
     *
     * @param networkChange networkChange
     */
    fun removeNetworkChangeListener(networkChange: (Boolean) -> Unit) {
        synchronized(lock) {
            UnitConsumer(networkChange).also {
                consumers.remove(it)
                VaNetWorkUtil.unregisterNetworkListener(it)
            }
        }
    }
}
