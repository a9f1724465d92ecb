/*
 * Describes one click event that Gson writes under the keys named in SerializedName, with every
 * field a string.
 */
package com.huawei.vassistant.fusion.repository.reportapi.common

import com.google.gson.annotations.SerializedName

/**
 * motion defaults to "2" and every other field to an empty string; the property contentid is
 * written as the key contentId.
 */
data class ClickReportData(
    @SerializedName("motion")
    val motion: String = "2",
    //点击动作
    @SerializedName("type")
    val type: String = "",
    @SerializedName("card")
    val card: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("position")
    val position: String = "",
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("contentId")
    val contentid: String = "",
    @SerializedName("reportSession")
    val reportSession: String = "",
    @SerializedName("totalSession")
    val totalSession: String = ""
)
