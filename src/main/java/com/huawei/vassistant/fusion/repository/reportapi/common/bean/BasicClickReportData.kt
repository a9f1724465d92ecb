package com.huawei.vassistant.fusion.repository.reportapi.common.bean

import com.google.gson.annotations.SerializedName

/**
 * Basic Click Report model
 *
 */
data class BasicClickReportData(
    @SerializedName("columnName")
    var columnName: String = "",
    @SerializedName("viewId")
    var viewId: String = "",
    @SerializedName("pageName")
    var pageName: String = "",
    @SerializedName("pageTitle")
    var pageTitle: String = "",
    @SerializedName("contextInfo")
    var contextInfo: String = "",
    @SerializedName("reportSession")
    var reportSession: String = "",
    @SerializedName("clickType")
    var clickType: String = "",
    @SerializedName("ts")
    var ts: String = "",
    @SerializedName("clickId")
    var clickId: String = ""
)
