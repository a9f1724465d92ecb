/*
 * Gson payload whose dialog id and report session are captured when it is built. Network and login
 * are empty and subscription is "0" unless the caller passes other values.
 */
package com.huawei.bottomfragment.report

import com.google.gson.annotations.SerializedName
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.storage.BusinessDialog

data class EnterUserReportData(
    @SerializedName("dialog")
    val dialog: String = BusinessDialog.getDialogId().toString(),
    @SerializedName("network")
    val network: String = "",
    @SerializedName("login")
    val login: String = "",
    @SerializedName("subscription")
    val subscription: String = "0",
    @SerializedName("reportSession")
    var reportSession: String = ReportUtil.getSession()
)
