/*
 * Holds the nullable url of the QuickApp link that MoreInfo references.
 */
package com.huawei.operationapi.data.weibo

data class QuickApp(
    val url: String?,
)
