/*
 * Wraps a mutable list of RadioGroupData as one whole set.
 */
package com.huawei.vassistant.fusion.views.radio.data

data class RadioGroupDataWhole(
    val group: MutableList<RadioGroupData>
)
