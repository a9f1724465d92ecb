package com.huawei.basicviewradio.data

import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.RadioData

/**
 * The data class of radio group.
 *
 * @property data the data list.
 * @property groupType the group type.
 * @property isActiveData the flag to check data is active or not.
 */
data class RadioGroupData(
    var data: List<RadioData>,
    val groupType: GroupType,
    var isActiveData: Boolean = false
)
