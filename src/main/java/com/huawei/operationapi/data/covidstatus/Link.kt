/*
 * Holds one nullable web URL string; equality and hashing compare only that field.
 */
package com.huawei.operationapi.data.covidstatus

data class Link(
    val webURL: String?
)
