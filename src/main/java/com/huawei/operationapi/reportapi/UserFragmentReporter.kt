/*
 * Sends one basic click event for the user page. It builds a BasicClickReportData with the fixed
 * page name, the localized page title, that page's report session and the current time, then hands
 * it to CommonReporter.
 */
package com.huawei.operationapi.reportapi

import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import org.koin.core.component.KoinComponent

object UserFragmentReporter : KoinComponent {
    fun reportClick(
        viewId: String,
        clickType: String
    ) {
        val description =
            AppConfig.getAppContext().getString(R.string.description_mine)
        // ts is the epoch time in milliseconds, written as a decimal string.
        val time = System.currentTimeMillis().toString()
        // If no session exists for "UserFragment", getSessionByTag falls back to the global
        // session.
        val sessionId =
            ReportUtil.getSessionByTag("UserFragment")
        val clickReportData = BasicClickReportData(
            viewId = viewId,
            pageName = "UserFragment",
            pageTitle = description,
            reportSession = sessionId,
            clickType = clickType,
            ts = time
        )
        clickReportData.let {
            CommonReporter.reportBasicClick(it)
        }
    }
}
