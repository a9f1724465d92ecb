/*
 * Pairs a head with a body; getTemplateContent returns null whenever the body is absent.
 */
package com.huawei.vassistant.fusion.repository.data.book

data class Command(
    val head: Head?,
    val body: Body?
){
    fun getTemplateContent(): BookTemplateContent? = body?.templateContent
}
