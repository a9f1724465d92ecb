/*
 * Holds a code, desc, version and resultIntents list; every field is nullable.
 */
package com.huawei.operationapi.data.covidstatus

data class CovidStatusCloudBean(
	val code: String?,
	val desc: String?,
	val resultIntents: List<ResultIntent>?,
	val version: String?
)
