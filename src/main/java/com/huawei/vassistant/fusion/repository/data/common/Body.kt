/*
 * Generic body: a template type plus content and basic info, both of type T.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class Body<T>(
    val templateType: String?,
    val templateContent: T?,
    val basicInfo: T?
)
