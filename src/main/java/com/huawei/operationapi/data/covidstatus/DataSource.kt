/*
 * Plain holder of five nullable strings that describe a content source.
 */
package com.huawei.operationapi.data.covidstatus

data class DataSource(
    val abilityId: String?,
    val cpBrand: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
