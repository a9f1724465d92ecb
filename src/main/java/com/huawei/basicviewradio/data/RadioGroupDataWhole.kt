package com.huawei.basicviewradio.data

import com.huawei.basicviewapi.data.basic.Data

/**
 * Radio group data.
 *
 * @property group the list of radio group data.
 */
data class RadioGroupDataWhole(
    val group: MutableList<RadioGroupData>
) : Data
