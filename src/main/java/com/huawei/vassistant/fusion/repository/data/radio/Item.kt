/*
 * Wrapper that holds a nullable list of RealItem entries.
 */
package com.huawei.vassistant.fusion.repository.data.radio

data class Item(
    val items: List<RealItem>?
)
