/*
 * Pairs a nullable TemplateContent with a templateType string; both arguments are required but may
 * be null.
 */
package com.huawei.operationapi.data.weibo

data class Body(
    val templateContent: TemplateContent?,
    val templateType: String?
)
