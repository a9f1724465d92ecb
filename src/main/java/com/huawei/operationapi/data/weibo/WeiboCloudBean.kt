package com.huawei.operationapi.data.weibo

/**
 * 云侧微博数据模型
 */
data class WeiboCloudBean(
    val code: String?,
    val desc: String?,
    val resultIntents: List<ResultIntent>?,
    val version: String?
)
