/*
 * Holds one weather card's display fields and turns them into a single report record for the
 * home_weather column, with extInfo reused as the ability id.
 */
package com.huawei.vassistant.fusion.repository.data.weather

import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator

data class WeatherInfo(
    val contentId: String,
    val temperature: Int,
    val city: String,
    val airQuality: String,
    val weatherAnimationUrl: String,
    val updateTime: Long,
    val hourlyWebUrl: String,
    val columnId: String,
    val extInfo: String = ""
) : BasicReportDataCreator() {
    /**
     * endTime is read on each call, so the record carries the time it was built, not updateTime.
     */
    override fun createBaseReportData(): List<ReportData> = listOf(
        ReportData(
            abilityName = "Weather",
            columnName = "home_weather",
            position = 0,
            subPosition = 0,
            abilityId = getColumnExtInfo(),
            contentId = contentId,
            endTime = System.currentTimeMillis(),
            columnId = columnId
        )
    )

    override fun getColumnExtInfo(): String = extInfo

    /**
     * Only city and animation URL are checked; temperature and the other fields may be zero or
     * empty.
     */
    fun isValid(): Boolean {
        return city.isNotEmpty() && weatherAnimationUrl.isNotEmpty()
    }
}
