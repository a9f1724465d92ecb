/*
 * Holds a subtitle and a combBody string, both nullable.
 */
package com.huawei.operationapi.data.covidstatus

data class Content(
	val combBody: String?,
	val subtitle: String?
)
