/*
 * Defines the payload reported when radio playback completes, with each Gson name matching its
 * property name.
 */
package com.huawei.basicviewradio

import com.google.gson.annotations.SerializedName
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.fusion.basic.util.AppUtil

/**
 * Only from and time are required; endType defaults to 1, progress to 100 and the track text to
 * empty, while app and session values come from AppUtil and ReportUtil each time an instance is
 * built.
 */
data class RadioPlayCompleteReportData(
    @SerializedName("from")
    val from: Int,
    @SerializedName("time")
    val time: Long,
    @SerializedName("endType")
    val endType: Int = 1,
    @SerializedName("app")
    val app: String = AppUtil.getAppName(),
    @SerializedName("program")
    val program: String = "",
    @SerializedName("artist")
    val artist: String = "",
    @SerializedName("songName")
    val songName: String = "",
    @SerializedName("progress")
    val progress: Int = 100,
    @SerializedName("reportSession")
    val reportSession: String = ReportUtil.getReportSession("HomeFragment"),
    @SerializedName("totalSession")
    val totalSession: String = ReportUtil.getTotalSession()
)
