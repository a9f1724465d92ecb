/*
 * Holds one nullable brandPublicity string as an immutable value.
 */
package com.huawei.operationapi.data.covidstatus

data class Statement(
    val brandPublicity: String?
)
