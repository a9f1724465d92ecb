package com.huawei.vassistant.fusion.repository.data.radio.type

/**
 * 时间规则
 *
 */
data class TimesRuleCloudData(
    val timesRule: ArrayList<TimesRuleCloudBeanItem>?
)
