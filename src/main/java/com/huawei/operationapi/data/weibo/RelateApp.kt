/*
 * Holds a nullable package name string, its only property.
 */
package com.huawei.operationapi.data.weibo

data class RelateApp(
    val pkgName: String?,
)
