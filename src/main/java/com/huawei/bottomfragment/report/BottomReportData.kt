/*
 * Gson serializes this click payload under the annotated JSON keys. The app name and report
 * session defaults are read again each time an instance is built, so passing only motion picks up
 * the current values.
 */
package com.huawei.bottomfragment.report

import com.google.gson.annotations.SerializedName
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.fusion.basic.util.AppUtil

data class BottomReportData(
    @SerializedName("motion")
    val motion: Int,   // 具体点击动作
    @SerializedName("state")
    val state: Int = 0,    // 状态 0:默认值
    @SerializedName("position")
    val position: Int = 0,  // 点击位置 0:默认值
    @SerializedName("app")
    val app: String = AppUtil.getAppName(),
    @SerializedName("reportSession")
    var reportSession: String = ReportUtil.getSession()
)
