/*
 * Holds report data for a card that holds two forms, with viewType 2. Each report list has two
 * entries, always in the order formData1 then formData2.
 */
package com.huawei.basicviewhisuggestion.data

import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.basic.form.RespondFormData

/**
 * 两个2*1单元格数据
 *
 */
class TwoOneByTwoFormData(val formData1: RespondFormData, val formData2: RespondFormData) :
    FormItemView(2) {
    override fun createBaseReportData(): List<ReportData> {
        return listOf(formData1.toReportData(), formData2.toReportData())
    }

    override fun createNotifyHiSuggestionData(
        isVisible: Boolean,
        time: Long
    ): List<NotifyHiSuggestionReportData> {
        // Both entries get the same visibility flag and timestamp, so the two forms are reported
        // as shown or hidden together.
        return listOf(
            formData1.toNotifyHiSuggestionData(isVisible, time),
            formData2.toNotifyHiSuggestionData(isVisible, time)
        )
    }
}
