/*
 * Gson payload for voice ball reports. Every field is a string, the dialog id is read when the
 * object is built, and state defaults to "6".
 */
package com.huawei.bottomfragment.report

import com.google.gson.annotations.SerializedName
import com.huawei.vassistant.base.storage.BusinessDialog

data class VoiceBallReportData(
    @SerializedName("dialog")
    val dialog: String = BusinessDialog.getDialogId().toString(),
    @SerializedName("motion")
    val motion: String = "",
    @SerializedName("state")
    val state: String = "6",
    @SerializedName("position")
    val position: String = ""
)
