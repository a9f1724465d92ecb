/*
 * Sends read-later card actions to reporting. Click, long-press and uncollect each expand the card
 * into the entries from createBaseReportData, stamp the list index on every entry and pass each
 * one to the injected CardClickReporter. The more-item click skips that reporter and sends one
 * serialized ReportData straight to ReportApi.
 */
package com.huawei.basicviewreadlater.report

import com.huawei.basicviewreadlater.provider.ReadLaterData
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 稍后阅读卡片点击行为上报实现类
 */
class ReadLaterCardActionReporter : ReadLaterAction, KoinComponent {
    /**
     * Resolved from Koin on first use with the two false parameters, then reused for every later
     * report.
     */
    private val clickReporter: CardClickReporter by inject { parametersOf(false, false) }
    override fun reportCardClick(readLaterData: ReadLaterData, position: Int) {
        // One card may yield several entries, each reported separately; cardPosition and position
        // both get the same index, so index 2 sets both to 2.
        readLaterData.createBaseReportData().forEach { reportData ->
            reportData.cardPosition = position
            reportData.position = position
            clickReporter.reportCardClick(reportData = reportData)
        }
    }

    override fun reportCardLongClick(readLaterData: ReadLaterData, position: Int) {
        readLaterData.createBaseReportData().forEach { reportData ->
            reportData.cardPosition = position
            reportData.position = position
            clickReporter.reportCardLongClick(reportData = reportData)
        }
    }

    override fun reportCardUnCollect(readLaterData: ReadLaterData, position: Int) {
        readLaterData.createBaseReportData().forEach { reportData ->
            reportData.cardPosition = position
            reportData.position = position
            clickReporter.reportCardUnCollect(reportData = reportData)
        }
    }

    override fun reportClickMore() {
        // Serialization returning null is reported as an empty string rather than skipped.
        val json = GsonUtils.toJson(ReportData(actionType = 4)) ?: ""
        // ReportApi is fetched from Koin on every call, and the event code is passed unchanged.
        get<ReportApi>().report(546, json)
    }
}
