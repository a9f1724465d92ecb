/*
 * The contract each reporter uses to send a JSON string under an event id.
 */
package com.huawei.operationapi.reportapi

interface ReportApi {
    fun report(eventId: Int, reportJsonString: String)
}
