/*
 * Holds a radio state report for Gson serialization; its four string fields each default to a
 * fixed numeric string.
 */
package com.huawei.vassistant.fusion.repository.reportapi.common.bean

import com.google.gson.annotations.SerializedName

data class RadioStateReportData(
    @SerializedName("movePointer")
    val movePointer: String = "0",
    @SerializedName("from")
    val from: String = "0",
    @SerializedName("to")
    val to: String = "0",
    @SerializedName("state")
    val state: String = "3"
)
