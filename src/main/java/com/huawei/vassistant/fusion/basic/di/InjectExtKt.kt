/*
 * Resolves an instance of a requested type from VoiceRouter by route path, optionally with a
 * parameter list, and gives null when the router finds nothing. Every reified and String-receiver
 * variant delegates to the two Class-based functions.
 */
package com.huawei.vassistant.fusion.basic.di

import com.huawei.vassistant.base.router.VoiceRouter

fun <T> navigate(path: String, clazz: Class<T>): T? {
    // orElse(null) turns an empty router result into a Kotlin null.
    return VoiceRouter.navigation(path, clazz).map { it }.orElse(null)
}

fun <T> navigateWithParams(
    path: String,
    params: List<Any?>,
    clazz: Class<T>
): T? {
    return VoiceRouter.navigationWithParams(path, clazz, params).map { it }.orElse(null)
}

inline fun <reified T> navigate(path: String): T? = navigate(path, T::class.java)

inline fun <reified T> navigateWithParams(path: String, params: List<Any?>): T? =
    navigateWithParams(path, params, T::class.java)

/**
 * The JVM name stops this from clashing with navigate(path) above, which compiles to the same JVM
 * signature.
 */
@JvmName("navigatePath")
inline fun <reified T> String.navigate(): T? = navigate(this, T::class.java)

@JvmName("navigatePathWithParams")
fun <T> String.navigateWithParams(params: List<Any?>, clazz: Class<T>): T? = navigateWithParams(this, params, clazz)

@JvmName("navigatePathWithParams")
inline fun <reified T> String.navigateWithParams(params: List<Any?>): T? =
    navigateWithParams(this, params, T::class.java)
