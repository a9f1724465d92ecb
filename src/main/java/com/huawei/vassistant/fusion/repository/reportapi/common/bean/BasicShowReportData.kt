package com.huawei.vassistant.fusion.repository.reportapi.common.bean

import com.google.gson.annotations.SerializedName

/**
 * Basic Exposure Report Model
 *
 */
data class BasicShowReportData(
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
    @SerializedName("startTs")
    var startTs: Long = 0L,
    @SerializedName("endTs")
    var endTs: Long = 0L,
    @SerializedName("maxExposures")
    var maxExposures: Int = 0
)
