package com.huawei.vassistant.fusion.basic.di

import org.koin.core.scope.Scope

/**
 * KoinActivity
 * Activity Koin 扩展入口
 * 只提供 Koin Scope 即可
 */
interface KoinActivity {
    /**
     * 向当前 Activity 提供 Koin Scope 的实例
     */
    val koinScope: Scope
}
