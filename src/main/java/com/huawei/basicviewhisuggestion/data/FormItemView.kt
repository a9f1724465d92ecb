/*
 * Serves as the base for suggestion-card items that feed two kinds of reports: the basic
 * show/click pipeline it inherits, and the visibility reports declared by
 * NotifyHiSuggestionDataCreator. Subclasses fix viewType and supply the per-form report data.
 */
package com.huawei.basicviewhisuggestion.data

import com.google.gson.Gson
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData

/**
 * formItemView
 *
 */
abstract class FormItemView(val viewType: Int) : BasicReportDataCreator(), NotifyHiSuggestionDataCreator {
    override fun getColumnExtInfo(): String {
        return "Suggestion"
    }

    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        // Before delegating, the result of initContextInfo is serialized with Gson and stored on
        // the inherited clickReportData, so it is refreshed on every click report.
        initContextInfo().also {
            clickReportData.contextInfo = Gson().toJson(it)
        }
        return super.createClickReportData(clickType, viewId)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        // The same context-info refresh is done for show reports, here on showReportData.
        initContextInfo().also {
            showReportData.contextInfo = Gson().toJson(it)
        }
        return super.createShowReportData()
    }
}
