/*
 * Named list type of TimesRuleCloudBeanItem entries, adding no behaviour.
 */
package com.huawei.operationapi.data.radio.type

class TimesRuleCloudBean : ArrayList<TimesRuleCloudBeanItem>()
