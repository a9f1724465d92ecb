/*
 * Report payload for the current and switched-to program, artist and song. Only from and motion
 * are required. app and reportSession are looked up when the instance is built, and the text
 * fields default to empty strings. columnId, tag and contentId are var, so they can be set after
 * construction.
 */
package com.huawei.vassistant.fusion.views.radio

import com.google.gson.annotations.SerializedName
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.fusion.basic.util.AppUtil

data class RadioReportData(
    @SerializedName("from") val from: Int,
    @SerializedName("motion") val motion: Int,
    @SerializedName("app") val app: String = AppUtil.getCurMusicApp(),
    @SerializedName("program") val program: String = "",
    @SerializedName("artist") val artist: String = "",
    @SerializedName("songName") val songName: String = "",
    @SerializedName("switchProgram") val switchProgram: String = "",
    @SerializedName("switchArtist") val switchArtist: String = "",
    @SerializedName("switchSongName") val switchSongName: String = "",
    @SerializedName("reportSession") val reportSession: String = ReportUtil
        .getSessionByTag("HomeFragment"),
    @SerializedName("columnId") var columnId: String = "",
    @SerializedName("tag") var tag: String = "",
    @SerializedName("contentId") var contentId: String = ""
)
