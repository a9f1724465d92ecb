/*
 * Supplies the base report record for the radio card.
 */
package com.huawei.basicviewradio

import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportDataCreator

/**
 * 广播上报数据实现
 */
public class RadioReportDataCreator : ReportDataCreator {
    /**
     * Returns a new one-item list on each call, with fixed identifiers, empty version and jump
     * fields, and a start timestamp read at call time.
     */
    override fun createBaseReportData(): List<ReportData> =
        listOf(
            ReportData(
                biId = "serviceRecommend",
                actionType = "celiaBroadcast",
                newVersion = "",
                cardType = "Radio",
                jumpToAppAction = "",
                cardLayoutType = 2,
                cardIsNew = 0,
                appCardOrder = 0,
                jumpPackage = "",
                startTimestamp = System.currentTimeMillis()
            )
        )
}
