/*
 * Groups a card, template content and a template type string, each of which may be null.
 */
package com.huawei.operationapi.data.covidstatus

data class Body(
    val card: Card?,
    val templateContent: TemplateContent?,
    val templateType: String?
)
