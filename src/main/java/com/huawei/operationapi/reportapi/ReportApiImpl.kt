/*
 * The init block sets Reporter limits from the privacy agreement, treating a missing service as
 * not agreed, and shares the app version. Each report refreshes the session before sending.
 */
package com.huawei.operationapi.reportapi

import com.huawei.vassistant.base.report.Reporter
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

/**
 * 运营事件上报实现
 */
class ReportApiImpl : ReportApi {
    init {
        Reporter.configureLimits(true, AppUtil.getPrivacyService()?.hasPrivacyAgreed() ?: false)
        Reporter.putSharedData("app", AppUtil.appVersion)
    }

    /**
     * For example, 541 becomes 66077.
     */
    fun toGlobalEventId(eventId: Int): Int = eventId + 65536

    override fun report(eventId: Int, reportJsonString: String) {
        Reporter.putSharedData("session", CommonReportCache.getFusionSession())
        // An empty string is not sent, but the session has still been updated.
        if (reportJsonString.isNotEmpty()) {
            Reporter.reportWithJson(0, false, toGlobalEventId(eventId), reportJsonString)
        }
    }
}
