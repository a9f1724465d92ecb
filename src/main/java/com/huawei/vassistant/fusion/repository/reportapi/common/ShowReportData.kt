package com.huawei.vassistant.fusion.repository.reportapi.common

import com.google.gson.annotations.SerializedName

/**
 * Show report model data.
 */
data class ShowReportData(
    @SerializedName("card")
    val motion: String = "",
    @SerializedName("type")
    val cardType: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("position")
    val position: String = "",
    @SerializedName("showType")
    val showType: String = "",
    @SerializedName("time")
    val time: String = "1",
    @SerializedName("contentId")
    val contentId: String = "",
    @SerializedName("reportSession")
    val reportSession: String = "",
    @SerializedName("totalSession")
    val totalSession: String = ""
)
