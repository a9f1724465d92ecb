/*
 * Converts a single RespondFormData into the two report shapes the card classes use. One is a
 * basic ReportData for the show/click pipeline; the other is a NotifyHiSuggestionReportData for
 * visibility events, with null ids mapped to empty strings.
 */
package com.huawei.basicviewhisuggestion.data

import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.basic.form.RespondFormData

/**
 * RespondFormData扩展函数
 *
 */
fun RespondFormData.toReportData(): ReportData {
    // A missing serviceId becomes an empty string, which also fills serviceToolbarSessionID.
    val roomId = this.requestedFormData.extraFormData.serviceId ?: ""
    // The type and source strings, the numbers 2, 0, 0 and the "Suggestion" column tag are fixed.
    // time2Arrival is stamped when this function runs, and resourceID comes from the form name.
    return ReportData(
        "serviceRecommend",
        "celiaSuggestion",
        roomId,
        this.requestedFormData.extraFormData.serviceId ?: "",
        this.requestedFormData.extraFormData.originalBundleName ?: "",
        2,
        0,
        0,
        columnExtInfos = "Suggestion",
        time2Arrival = System.currentTimeMillis(),
        serviceToolbarSessionID = roomId,
        resourceID = this.requestedFormData.baseFormData.formName
    )
}

/**
 * RespondFormData扩展函数 转化为曝光数据
 *
 */
fun RespondFormData.toNotifyHiSuggestionData(visVisible: Boolean, time: Long): NotifyHiSuggestionReportData {
    // A missing recId or serviceId is reported as an empty string rather than null.
    return if (visVisible) { // 可见
        // Visible branch: the action is "show" and time goes in as the fourth argument.
        NotifyHiSuggestionReportData(
            this.requestedFormData.extraFormData.recId ?: "",
            this.requestedFormData.extraFormData.serviceId ?: "",
            "show",
            time
        )
    } else { // 不可见
        // Hidden branch: the action is "hide", a 0 takes the fourth argument and time moves to the
        // fifth. The ids are built the same way as in the visible branch.
        NotifyHiSuggestionReportData(
            this.requestedFormData.extraFormData.recId ?: "",
            this.requestedFormData.extraFormData.serviceId ?: "",
            "hide",
            0,
            time
        )
    }
}
