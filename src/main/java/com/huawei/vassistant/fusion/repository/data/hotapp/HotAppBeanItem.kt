/*
 * Pairs an adId with its Material, and either may be null.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

data class HotAppBeanItem(
    val adId: String?,
    val material: Material?
)
