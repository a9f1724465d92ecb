package com.huawei.vassistant.fusion.basic.di

import com.huawei.vassistant.base.router.VoiceRouter

/**
 * Unwraps the router's Optional, giving null instead of an empty result.
 */
fun <T> navigate(path: String, clazz: Class<T>): T? {
    return VoiceRouter.navigation(path, clazz).map { it }.orElse(null)
}

fun <T> navigateWithParams(
    path: String,
    params: MutableList<Any>,
    clazz: Class<T>
): T? {
    return VoiceRouter.navigationWithParams(path, clazz, params).map { it }.orElse(null)
}
