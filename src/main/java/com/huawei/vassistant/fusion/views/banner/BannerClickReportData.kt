/*
 * Carries a banner click report that Gson serializes under the given field names. Unless passed
 * in, the app name and the session for the tag HomeFragment are read when each instance is
 * created.
 */
package com.huawei.vassistant.fusion.views.banner

import com.google.gson.annotations.SerializedName
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.fusion.basic.util.AppUtil

data class BannerClickReportData(
    @SerializedName("type") private val type: Int,
    @SerializedName("banner") private val banner: String,
    @SerializedName("time") private val time: String,
    @SerializedName("app") private val app: String = AppUtil.getAppName(),
    @SerializedName("order") private val order: String = "",
    @SerializedName("reportSession") private val reportSession:String = ReportUtil.getSessionByTag("HomeFragment"),
){
    companion object {
    }
}
