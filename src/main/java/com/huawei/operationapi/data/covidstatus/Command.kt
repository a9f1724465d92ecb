/*
 * Pairs a body with a head; either may be null.
 */
package com.huawei.operationapi.data.covidstatus

data class Command(
	val body: Body?,
	val head: Head?
)
