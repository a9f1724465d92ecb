/*
 * Holds report data for a card backed by a single form, with viewType 3. Both the basic and
 * visibility report lists always contain exactly one entry, built from formData.
 */
package com.huawei.basicviewhisuggestion.data

import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.basic.form.RespondFormData

/**
 * 四宫格卡片数据
 *
 */
class TwoByFourFormData(val formData: RespondFormData) : FormItemView(3) {
    override fun createBaseReportData(): List<ReportData> {
        return listOf(formData.toReportData())
    }

    override fun createNotifyHiSuggestionData(
        isVisible: Boolean,
        time: Long
    ): List<NotifyHiSuggestionReportData> {
        return listOf(formData.toNotifyHiSuggestionData(isVisible, time))
    }
}
