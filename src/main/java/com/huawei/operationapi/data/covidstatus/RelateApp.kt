/*
 * Wraps one nullable pkgName string in an immutable value object.
 */
package com.huawei.operationapi.data.covidstatus

data class RelateApp(
    val pkgName: String?
)
