/*
 * Supplies the base report data for a radio column as a single ReportData entry. The entry holds
 * fixed radio identifiers, the RadioFM extension info, the current time and the column id given to
 * the constructor.
 */
package com.huawei.vassistant.fusion.views.radio

import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator

class RadioReportDataCreator(private val columnId: String) : BasicReportDataCreator() {
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                "serviceRecommend",
                "celiaBroadcast",
                "",
                "Radio",
                "",
                2,
                0,
                0,
                getColumnExtInfo(), // 栏目扩展信息
                System.currentTimeMillis(),
                columnId = columnId
            )
        )
    }

    override fun getColumnExtInfo() = "RadioFM"
}
