/*
 * Holds a nullable name and namespace; both may be absent.
 */
package com.huawei.operationapi.data.covidstatus

data class Head(
    val name: String?,
    val namespace: String?
)
