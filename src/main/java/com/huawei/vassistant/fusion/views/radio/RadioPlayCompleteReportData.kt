/*
 * Report payload whose @SerializedName keys fix the JSON field names. Only from, time and progress
 * are required. endType defaults to 1, and app and reportSession are looked up through AppUtil and
 * ReportUtil each time an instance is built without them.
 */
package com.huawei.vassistant.fusion.views.radio

import com.google.gson.annotations.SerializedName
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.fusion.basic.util.AppUtil

data class RadioPlayCompleteReportData(
    @SerializedName("from") val from: Int,
    @SerializedName("time") val time: Long,
    @SerializedName("endType") val endType: Int = 1,
    @SerializedName("app") val app: String = AppUtil.getCurMusicApp(),
    @SerializedName("program") val program: String = "",
    @SerializedName("artist") val artist: String = "",
    @SerializedName("songName") val songName: String = "",
    @SerializedName("progress") val progress: Int,
    @SerializedName("reportSession") val reportSession: String = ReportUtil
        .getSessionByTag("HomeFragment")
)
