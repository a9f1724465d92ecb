/*
 * Immutable item holding integer start and end values plus a string type.
 */
package com.huawei.operationapi.data.radio.type

data class TimesRuleCloudBeanItem(
    val end: Int,
    val start: Int,
    val type: String
)
