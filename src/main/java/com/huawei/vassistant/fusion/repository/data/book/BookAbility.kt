package com.huawei.vassistant.fusion.repository.data.book

/**
 * 数据对象(pojo)
 */
data class BookAbility(
    val logoUrl: String?,
    val name: String?,
    val abilityId: String?,
    val language: String?)
