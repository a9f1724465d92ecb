package com.huawei.basicviewradio.data.model

import android.content.Context
import com.huawei.operationapi.data.radio.GroupType

/**
 * The radio model interface.
 *
 * @property groupType the group type.
 */
interface RadioModel {
    val groupType: GroupType
    /**
     * NightMusicModel casts the context to LifecycleOwner, so pass one that is.
     */
    fun updateGroupRadioDataToPlayListController(context: Context)
    fun setDataUpdateCallback(callback: () -> Unit)
}
