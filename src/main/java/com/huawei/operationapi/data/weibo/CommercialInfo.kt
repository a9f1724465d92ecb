/*
 * Holds nullable actionId and activityId strings, with generated equality and copy.
 */
package com.huawei.operationapi.data.weibo

data class CommercialInfo(
    val actionId: String?,
    val activityId: String?
)
