/*
 * Turns bottom bar interactions into report calls. Each method builds a payload, serializes it
 * with Gson where needed, and passes it to CommonReporter, to the ReportApi resolved through Koin,
 * or to ExitOperationReporter. No state is kept between calls, so the methods can run in any
 * order. ReportBottomItem supplies the motion, position and view id used by the click and voice
 * ball reports.
 */
package com.huawei.bottomfragment.report

import com.google.gson.Gson
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Reports bottom bar clicks, voice ball events and module exits.
 */
class BottomReporter : KoinComponent {

    /**
     * Sends one click through three channels in turn: a common click record, a JSON payload on
     * event 542 whose state and position stay at 0, and a basic click stamped with the current
     * session and the time in milliseconds.
     */
    fun reportClick(selectItem: ReportBottomItem, itemTag: String) {
        VaLog.d(TAG, "reportClick")
        val originBean = BottomReportData(
            motion = selectItem.getReportMotion()
        )
        val data = Gson().toJson(originBean) ?: ""
        val clickData = ReportData(
            motionName = itemTag,
            position = selectItem.getReportPosition(),
            motion = selectItem.getReportMotion()
        )
        CommonReporter.reportClick(clickData, "2", "4", "")
        // ReportApi is looked up through Koin on every call, so a ReportApi definition must be
        // loaded before any report method runs.
        get<ReportApi>().report(542, data)

        CommonReporter.reportBasicClick(BasicClickReportData(
            viewId = selectItem.getViewId(),
            reportSession = ReportUtil.getSession(),
            clickType = "1",
            ts = System.currentTimeMillis().toString()
        ))
    }

    /**
     * Keyboard, vision and voice clicks share event 528 and state 3 and differ only in motion: 11,
     * 10 and 12.
     */
    fun reportClickKeyBoard() {
        VaLog.d(TAG, "reportClickKeyBoard")
        val bean = BottomReportData(
            motion = 11,
            state = 3
        )
        val data = Gson().toJson(bean) ?: ""
        get<ReportApi>().report(528, data)
    }

    fun reportClickVision() {
        VaLog.d(TAG, "reportClickVision")
        val bean = BottomReportData(
            motion = 10,
            state = 3
        )
        val data = Gson().toJson(bean) ?: ""
        get<ReportApi>().report(528, data)
    }

    fun reportClickVoice() {
        VaLog.d(TAG, "reportClickVoice")
        val bean = BottomReportData(
            motion = 12,
            state = 3
        )
        val data = Gson().toJson(bean) ?: ""
        get<ReportApi>().report(528, data)
    }

    /**
     * Non-positive tags and tags missing from the map fall back to "8". For example, tag 7 gives
     * "9", tag 2 gives "8" and tag 0 gives "8".
     */
    fun mapPositionToCode(voiceBallPositionTag: Int): String {
        return if (voiceBallPositionTag > 0) {
            BottomReportConstants.reportCodes.getOrDefault(voiceBallPositionTag, "8")
        } else {
            "8"
        }
    }

    fun reportVoiceBall(selectItem: ReportBottomItem, motion: String) {
        val originBean = VoiceBallReportData(
            motion = motion,
            position = mapPositionToCode(selectItem.getReportPosition())
        )
        // This payload carries the mapped code string as its position, not the raw tag, and it has
        // no app name or session field.
        val data = Gson().toJson(originBean)
        get<ReportApi>().report(155, data)
    }

    /**
     * Only the four listed router paths report an exit, each through a new ExitOperationReporter
     * called with argument 1. The content path is skipped whenever Dora support is reported.
     */
    fun reportExitOperation(currentRouterPath: String) {
        when (currentRouterPath) {
            "/fragmentuser/fragment" -> ExitOperationReporter().reportExitUserModule(1)
            "/fragmentdiscover/fragment" -> ExitOperationReporter().reportExitDiscoveryModule(1)
            "/fragmenthome/fragment" -> ExitOperationReporter().reportExitSceneModule(1)
            "/fragmentcontent/fragment" -> {
                if (DoraBridge.isDoraSupport()) {
                    VaLog.d(TAG, "dora not report")
                } else {
                    ExitOperationReporter().reportExitSkillCenterModule(1)
                }
            }
            else -> VaLog.d(TAG, "other item, not report")
        }
    }

    companion object {
        private const val TAG = "BottomReporter"
    }
}
