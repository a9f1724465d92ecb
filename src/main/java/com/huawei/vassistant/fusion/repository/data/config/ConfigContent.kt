/*
 * Generic key-value pair in which the key and the value may each be null.
 */
package com.huawei.vassistant.fusion.repository.data.config

data class ConfigContent<T>(
    val itemKey: String?,
    val itemValue: T?)
