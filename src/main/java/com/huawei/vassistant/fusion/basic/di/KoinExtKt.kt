package com.huawei.vassistant.fusion.basic.di

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 通过匿名 KoinComponent 从 Koin 获取实例
 */
inline fun <reified T : Any> getKoinInstance(): T {
    // Resolves T from the global Koin context, and fails if T has no definition.
    return object : KoinComponent {}.get()
}
