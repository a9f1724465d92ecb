/*
 * Declares the contract for turning a card's visibility state and a timestamp into one or more
 * visibility report entries.
 */
package com.huawei.basicviewhisuggestion.data

import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData

/**
 * 表单曝光数据上报基类
 *
 */
interface NotifyHiSuggestionDataCreator {
    fun createNotifyHiSuggestionData(isVisible: Boolean, time: Long): List<NotifyHiSuggestionReportData>
}
