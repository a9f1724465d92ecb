/*
 * Groups RadioData items under a type, with an active flag defaulting false.
 */
package com.huawei.vassistant.fusion.views.radio.data

import com.huawei.vassistant.fusion.repository.data.radio.RadioData

data class RadioGroupData(
    var data: List<RadioData>,
    val groupType: String,
    var isActiveData: Boolean = false
)
