/*
 * Sends show, hide and click events for a status card down two reporting paths. Each public method
 * builds a fresh ReportData from createReportData and adjusts one field. It sends that object's
 * JSON through the ReportApi resolved from Koin, then passes the same object to
 * CommonDataReporter. Show and hide differ only in the flag given to ReportConstants.getAction and
 * in the codes passed on.
 */
package com.huawei.basicviewcovidstatus.view

import com.google.gson.Gson
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportConstants
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonDataReporter
import org.koin.core.component.KoinComponent

class CovidStatusReporter : KoinComponent {

    /**
     * Resolved from Koin on first use, so a missing ReportApi binding fails at the first report
     * rather than at construction.
     */
    private val reportApi by lazy {
        getKoin().get<ReportApi>()
    }

    companion object {
        private const val TAG = "CovidStatusReporter"
    }

    /**
     * 上报关闭
     */
    fun reportHide(covidStatusDataSwitch: Boolean) {
        VaLog.info(TAG, "reportHide")
        val action = ReportConstants.getAction(false, covidStatusDataSwitch)
        val reportData = createReportData().apply {
            this.action = action
        }
        val reportRequestParam = Gson().toJson(reportData) ?: ""
        reportApi.report(
            539,
            reportRequestParam
        )

        CommonDataReporter.reportShow(reportData, "2", "4", "2", "HomeFragment")
    }

    /**
     * 上报点击
     */
    fun reportClick() {
        VaLog.info(TAG, "reportClick")
        val reportData = createReportData().apply {
            // Click events set jumpType instead of action, so the action field keeps the value it
            // was created with.
            jumpType = 2
        }
        val reportRequestParam = Gson().toJson(reportData) ?: ""
        reportApi.report(
            554,
            reportRequestParam
        )

        CommonDataReporter.reportClick(reportData, "2", "2", "HomeFragment")
    }

    /**
     * 上报展现
     */
    fun reportShow(covidStatusDataSwitch: Boolean) {
        VaLog.info(TAG, "reportShow")
        val action = ReportConstants.getAction(true, covidStatusDataSwitch)
        val reportData = createReportData().apply {
            this.action = action
        }
        val reportRequestParam = Gson().toJson(reportData) ?: ""
        reportApi.report(
            539,
            reportRequestParam
        )
        CommonDataReporter.reportShow(reportData, "2", "1", "1", "HomeFragment")
    }

    /**
     * Each call stamps the current time in milliseconds as a string, so separate events carry
     * separate timestamps.
     */
    private fun createReportData(): ReportData {
        val currentTime = System.currentTimeMillis()
        return ReportData(
            "wonderfulRecommend",
            "epidemic",
            "",
            "\u80ba\u708e\u75ab\u60c5",
            "\u80ba\u708e\u75ab\u60c5",
            4,
            0,
            0,
            timestamp = currentTime.toString()
        )
    }
}
