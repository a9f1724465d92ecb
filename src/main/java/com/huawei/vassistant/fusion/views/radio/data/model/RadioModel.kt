/*
 * Contract for a radio group model: its group type, an update callback, and starting data
 * delivery.
 */
package com.huawei.vassistant.fusion.views.radio.data.model

import android.content.Context

/**
 * 频道相关的播放数据类
 */
interface RadioModel {
    val groupType: String
    fun setDataUpdateCallback(callback: () -> Unit)
    fun updateGroupRadioDataToPlayListController(context: Context)
}
