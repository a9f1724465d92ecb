package com.huawei.basicviewhisuggestion.data

import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.basic.form.RespondFormData

/**
 * RespondFormData扩展函数
 *
 */
fun RespondFormData.toReportData(): ReportData {
    // A missing roomId becomes an empty string, which also fills serviceToolbarSessionID.
    val roomId = this.requestedFormData.suggestion.contextInfo.roomId ?: ""
    // time2Arrival is stamped when this runs, not when the form was shown.
    return ReportData(
        "serviceRecommend",
        "celiaSuggestion",
        roomId,
        this.requestedFormData.suggestion.serviceInfo.serviceId,
        this.requestedFormData.suggestion.serviceInfo.bundleName,
        2,
        0,
        0,
        columnExtInfos = "Suggestion",
        time2Arrival = System.currentTimeMillis(),
        serviceToolbarSessionID = roomId,
        resourceID = this.requestedFormData.suggestion.serviceInfo.resourceId
    )
}

/**
 * RespondFormData扩展函数 转化为曝光数据
 *
 */
fun RespondFormData.toNotifyHiSuggestionData(visVisible: Boolean, time: Long): NotifyHiSuggestionReportData {
    // A missing suggestionId or roomId is reported as an empty string rather than null.
    return if (visVisible) { // 可见
        NotifyHiSuggestionReportData(
            this.requestedFormData.suggestion.contextInfo.suggestionId ?: "",
            this.requestedFormData.suggestion.contextInfo.roomId ?: "",
            "show",
            time
        )
    } else { // 不可见
        // The hide record passes 0 where the show record passes time, and passes time one slot
        // later.
        NotifyHiSuggestionReportData(
            this.requestedFormData.suggestion.contextInfo.suggestionId ?: "",
            this.requestedFormData.suggestion.contextInfo.roomId ?: "",
            "hide",
            0,
            time
        )
    }
}
