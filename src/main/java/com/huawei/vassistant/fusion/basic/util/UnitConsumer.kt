/*
 * Wraps a Boolean callback as a java.util.function.Consumer. accept forwards to
 * onConnectStateChanged, which calls the function.
 */
package com.huawei.vassistant.fusion.basic.util

import java.util.function.Consumer

/**
 * 将布尔参数的函数适配为Consumer
 */
data class UnitConsumer(val function: (Boolean) -> Unit) : Consumer<Boolean> {

    /**
     * onConnectStateChanged
     *
     * @param isConnect isConnect
     */
    fun onConnectStateChanged(isConnect: Boolean) {
        function.invoke(isConnect)
    }

    override fun accept(isConnect: Boolean) {
        onConnectStateChanged(isConnect)
    }
}
