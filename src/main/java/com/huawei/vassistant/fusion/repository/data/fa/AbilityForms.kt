package com.huawei.vassistant.fusion.repository.data.fa

/**
 * FA詳情數據
 *
 */
data class AbilityForms(
    val name: String?,
    val dimension: String?,
    val snapshotUrl: String?
)
