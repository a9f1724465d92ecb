/*
 * Pairs a template type name with its nullable book template content.
 */
package com.huawei.vassistant.fusion.repository.data.book

data class Body(
    val templateType: String?,
    val templateContent: BookTemplateContent?)
