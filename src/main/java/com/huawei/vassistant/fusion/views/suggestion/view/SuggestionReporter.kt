/*
 * Reports how many suggestions there are. The JSON holds the "HomeFragment" session and the size
 * under "number", and its string is sent under event 686.
 */
package com.huawei.vassistant.fusion.views.suggestion.view

import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 *
 * 首页上报util
 *
 *
 */
object SuggestionReporter : KoinComponent {
    fun reportSuggestionDataSize(size: Int) {
        val suggestionDataSize = JsonObject()
        suggestionDataSize.addProperty("reportSession", ReportUtil.getSessionByTag("HomeFragment"))
        suggestionDataSize.addProperty("number", size)
        // ReportApi is looked up from Koin on each call, so it must be registered before any
        // report is made.
        get<ReportApi>().report(686, suggestionDataSize.toString())
    }
}
