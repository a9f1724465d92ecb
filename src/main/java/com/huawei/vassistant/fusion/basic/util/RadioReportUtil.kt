/*
 * Holds radio playback report state in shared fields. The setters update these fields, and
 * reportRadioState serializes them and sends them through a ReportApi obtained from Koin.
 */
package com.huawei.vassistant.fusion.basic.util

import com.google.gson.Gson
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.RadioStateReportData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object RadioReportUtil : KoinComponent {
    private var previousGroupType = "0"
    private var groupType = "0"
    private var state = "3"
    private var point = "0"
    private val groupTypes = listOf("voiceFm", "newsFm", "musicFm", "sleepMusicFm")

    fun calculatePercent(played: Long, duration: Long): Int {
        if (played == 0L || duration == 0L) {
            return 0
        }
        // Gives an integer percentage truncated toward zero; for example, 30000 played of 120000
        // gives 25, and a zero input gives 0.
        return ((played * 100) / duration).toInt()
    }

    fun reportRadioState() {
        val json = Gson().toJson(RadioStateReportData(point, previousGroupType, groupType, state))
        val api = get<ReportApi>()
        api.report(654, json)
        // After each report, the current group becomes the previous one and point resets to "0",
        // while state keeps its value.
        previousGroupType = groupType
        point = "0"
    }

    fun setGroupType(groupType: String) {
        // Stores the name's index in groupTypes as a string; for example, "musicFm" becomes "2"
        // and an unknown name becomes "-1".
        this.groupType = groupTypes.indexOf(groupType).toString()
    }

    fun setPoint(point: String) {
        this.point = point
    }

    fun setState(state: String) {
        this.state = state
    }

    fun setPreviousGroupType(groupType: String) {
        previousGroupType = groupTypes.indexOf(groupType).toString()
    }
}
