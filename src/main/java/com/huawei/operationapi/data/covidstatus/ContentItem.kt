/*
 * Groups content and image lists with a link, operateType and title, all nullable.
 */
package com.huawei.operationapi.data.covidstatus

data class ContentItem(
	val content: List<Content>?,
	val image: List<Image>?,
	val link: Link?,
	val operateType: String?,
	val title: String?
)
