/*
 * Holds card metadata; every field is nullable, so any may be absent.
 */
package com.huawei.operationapi.data.covidstatus

data class Card(
	val cardId: String?,
	val cardTemplateIntegritySign: String?,
	val cardType: String?,
	val hplVer: Int?,
	val impType: Int?,
	val minPlatformVer: Int?,
	val templateId: String?,
	val url: String?
)
