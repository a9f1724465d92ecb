/*
 * Builds a payload with the login and network states as "1" or "0" strings, serializes it to JSON
 * with GsonUtils, and sends it with code 545 to the ReportApi that Koin provides.
 */
package com.huawei.tabfragmentuser.report

import com.huawei.bottomfragment.report.EnterUserReportData
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 上报进入用户页面事件数据。
 */
class EnterUserReporter : EnterUserReport, KoinComponent {
    companion object {
        private const val TAG = "EnterUserReporter"
    }

    fun createEnterReportData(): EnterUserReportData {
        // A missing HMS service or account counts as logged out.
        val login = AppUtil.getHmsService()?.account?.isLogin ?: false
        VaLog.d(TAG, "createEnterReportData login=$login")
        val loginState = if (login) "1" else "0"
        val network = if (NetWorkUtils.isNetworkAvailable()) "1" else "0"
        // the first, fourth and fifth fields keep their defaults
        return EnterUserReportData(
            network = network,
            login = loginState
        )
    }

    override fun reportEnter() {
        val reportBodyInfo = createEnterReportData()
        // A null JSON result is sent as an empty string, not skipped.
        val json = GsonUtils.toJson(reportBodyInfo) ?: ""
        // Resolved from Koin on each call, so ReportApi must be bound before reportEnter runs.
        get<ReportApi>().report(545, json)
    }
}
