package com.huawei.vassistant.fusion.repository.data.radio.type

/**
 * 时间规则
 *
 */
data class TimesRuleCloudBeanItem(
    val end: Int,
    val start: Int,
    val type: String // 云侧返回类型
)
