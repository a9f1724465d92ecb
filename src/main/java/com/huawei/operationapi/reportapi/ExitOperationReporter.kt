/*
 * Records exits from four modules. Each method builds a ReportData that holds only the exit type,
 * serializes it with Gson and sends it through the ReportApi resolved from Koin. The methods
 * differ in event id: discovery 564, user 566, skill center 565 and scene 548.
 */
package com.huawei.operationapi.reportapi

import com.google.gson.Gson
import com.huawei.vassistant.base.util.VaLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The exit methods never pass sceneType, so their payloads always carry the default 0.
 */
class ExitOperationReporter : KoinComponent {

    // 创建上报数据
    fun createExitReportData(type: Int, sceneType: Int = 0) = ReportData(exitType = type, sceneType = sceneType)

    /**
     * 退出发现模块
     */
    fun reportExitDiscoveryModule(type: Int) {
        VaLog.d(TAG, "reportExitDiscoveryModule type $type")
        val createExitReportData = createExitReportData(type)
        val jsonString = Gson().toJson(createExitReportData)
        get<ReportApi>().report(564, jsonString)
    }

    /**
     * 退出用户页
     */
    fun reportExitUserModule(type: Int) {
        VaLog.d(TAG, "reportExitUserModule type $type")
        val createExitReportData = createExitReportData(type)
        val jsonString = Gson().toJson(createExitReportData)
        get<ReportApi>().report(566, jsonString)
    }

    /**
     * 退出技能中心二级页
     */
    fun reportExitSkillCenterModule(type: Int) {
        VaLog.d(TAG, "reportExitSkillCenterModule type $type")
        val createExitReportData = createExitReportData(type)
        val jsonString = Gson().toJson(createExitReportData)
        get<ReportApi>().report(565, jsonString)
    }

    fun reportExitSceneModule(type: Int) {
        VaLog.d(TAG, "reportExitUserModule type $type")
        val createExitReportData = createExitReportData(type)
        val jsonString = Gson().toJson(createExitReportData)
        get<ReportApi>().report(548, jsonString)
    }

    companion object {
        private const val TAG = "ExitOperationReporter"
    }
}
