package com.huawei.basicviewradio.data

import com.huawei.basicviewapi.data.basic.Data
import com.huawei.basicviewradio.data.model.RadioModel

/**
 * The radio model data class.
 *
 * @property group the list of radio models.
 */
data class RadioModelData(
    val group: List<RadioModel>
) : Data
