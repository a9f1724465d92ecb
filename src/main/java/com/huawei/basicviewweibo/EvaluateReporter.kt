/*
 * Wraps a motion string in a one-field JSON object and sends it through the Koin-resolved
 * ReportApi.
 */
package com.huawei.basicviewweibo

import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 评价上报
 */
class EvaluateReporter : KoinComponent {

    companion object

    fun reportMotion(motion: String) {
        val uiOperationData = JsonObject().apply {
            addProperty("motion", motion)
        }
        // ReportApi is resolved from Koin on every call, not held.
        get<ReportApi>().report(518, uiOperationData.toString())
    }
}
