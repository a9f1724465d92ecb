/*
 * Holds an ordered list of RadioModel entries as one value.
 */
package com.huawei.vassistant.fusion.views.radio.data

import com.huawei.vassistant.fusion.views.radio.data.model.RadioModel

data class RadioModelData(
    val group: List<RadioModel>
)
