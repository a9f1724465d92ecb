/*
 * Holds a nullable namespace and name pair that labels a command.
 */
package com.huawei.vassistant.fusion.repository.data.book

data class Head(
    val namespace: String?,
    val name: String?
)
