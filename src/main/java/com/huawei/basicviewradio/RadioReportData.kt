/*
 * Defines the payload for a radio motion report, holding the current program, artist and song
 * beside a second set of switch fields.
 */
package com.huawei.basicviewradio

import com.google.gson.annotations.SerializedName
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.fusion.basic.util.AppUtil

/**
 * Only from and motion are required; text fields default to empty, and the app name and both
 * sessions are read from AppUtil and ReportUtil each time an instance is built, the report session
 * under the HomeFragment key.
 */
data class RadioReportData (
    @SerializedName("from")
    val from: Int,
    @SerializedName("motion")
    val motion: Int,
    @SerializedName("app")
    val app: String = AppUtil.getAppName(),
    @SerializedName("program")
    val program: String = "",
    @SerializedName("artist")
    val artist: String = "",
    @SerializedName("songName")
    val songName: String = "",
    @SerializedName("switchProgram")
    val switchProgram: String = "",
    @SerializedName("switchArtist")
    val switchArtist: String = "",
    @SerializedName("switchSongName")
    val switchSongName: String = "",
    @SerializedName("reportSession")
    val reportSession: String = ReportUtil.getReportSession("HomeFragment"),
    @SerializedName("totalSession")
    val totalSession: String = ReportUtil.getTotalSession()
)
